package com.torvalin.mobilepic.utils;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Locale;

public class FormatUtils {
    /**
     * Quarter turns in degrees: 0, 90, 180, 270, 360.
     */
    public static final float CIRCLE_ZERO = 0;
    public static final float CIRCLE_1Q = CIRCLE_ZERO + 90;
    public static final float CIRCLE_HALF = CIRCLE_1Q + 90;
    public static final float CIRCLE_3Q = CIRCLE_HALF + 90;
    public static final float CIRCLE_FULL = CIRCLE_3Q + 90;
    private static final double CONV_KM_M = 1000;
    private static final double ONE_DEC = 10;
    private static final double SPEED_CONV_MPS_KPH = 3.6;
    public static final String SPEED_KPH = "km/h";

    /**
     * Prevent instantiation
     *
     * @throws UnsupportedOperationException always
     */
    protected FormatUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Format distance in meters to human readable format
     *
     * @param distm distance value
     * @return human readable format
     */
    public static String formatDist(String distm) {
        // Non-numeric text throws NumberFormatException, and null throws NullPointerException.
        return formatDist(Double.parseDouble(distm));
    }

    /**
     * Format distance in meters to human readable format
     *
     * @param distm distance value
     * @return human readable format
     */
    public static String formatDist(double distm) {
        final String UNIT_SHORT = " m";
        final String UNIT_LONG = " km";

        double unit = CONV_KM_M;
        String distanceString;

        // The sign is dropped, so -250 and 250 format the same.
        double fDistance = Math.abs(distm);
        double tDistance;
        // The value is rounded before the compare, so 999.6 m rounds to 1000 and is shown in km as
        // "1.0 km ".
        if (Math.round(fDistance) < unit) {

            // Unit strings start with a space and the pattern adds a trailing one, so 250 gives
            // "250 m ".
            distanceString = String.format(Locale.getDefault(), "%1$d%2$s ",
                    Math.round(fDistance), UNIT_SHORT);
        } else {
            tDistance = fDistance / unit;
            // Tenths are rounded first, so 9960 m prints as "10 km " rather than "10.0 km ".
            if (Math.round(ONE_DEC * tDistance) / ONE_DEC < 10) {
                distanceString = String.format(Locale.getDefault(), "%1$,.1f%2$s ", tDistance, UNIT_LONG);
            } else {
                distanceString = String.format(Locale.getDefault(), "%1$,d%2$s ", Math.round(tDistance), UNIT_LONG);
            }
        }
        return distanceString;
    }

    /**
     * Format height to human readable format
     *
     * @param height distance value
     * @return human readable format
     */
    public static String formatHeight(double height) {
        final String UNIT_M = "m";

        double alt = height;
        return String.format(Locale.getDefault(), "%1$,d%2$s", Math.round(alt),
                UNIT_M);
    }

    /**
     * Format speed to human readable format
     *
     * @param speed speed in km/h
     * @return human readable format
     */
    public static String formatSpeed(double speed) {
        final String UNIT_KPH = SPEED_KPH;
        double sp = Math.abs(speed);

        // Below 10 one decimal is shown: 9.44 gives "9.4 km/h". From 10 up the value is rounded:
        // 12.6 gives "13 km/h".
        if (sp < 10.0) {
            return String.format(Locale.getDefault(), "%1$,.1f %2$s", sp, UNIT_KPH);
        } else {
            return String.format(Locale.getDefault(), "%1$,d %2$s", Math.round(sp),
                    UNIT_KPH);
        }
    }

    /**
     * Format angle to human readable format
     *
     * @param angle     original angle value
     * @param precision precision (number of digits after comma)
     * @return Angle value human format with a degree sign character added
     */
    public static String formatAngle(double angle, int precision) {
        if (precision < 0) {
            throw new IllegalArgumentException("Precision can't be a negative value");
        }
        final String UNIT_DEG = "\u00b0";
        // Example Format: "%1$,.5f"
        String format = "%1$." + String.format(Locale.US, "%d", precision) + "f";
        format += "%2$s";
        return String.format(Locale.getDefault(), format, angle, UNIT_DEG);
    }

    /**
     * Create a angle in positive format, between 0 and 360 degree
     *
     * @param angle original angle value
     * @return Angle in positive format, between 0 and 360 degree
     */
    public static double normalizeAngle(double angle) {
        double normalizedAngle = angle;
        float maxAngle = CIRCLE_FULL;

        // Results fall in [0, 360). For example, -30 becomes 330, -720 becomes 0, and 725 becomes
        // 5.
        if (angle < 0) {// Negative angle
            normalizedAngle = normalizedAngle + maxAngle * Math.ceil(Math.abs(angle / maxAngle)); // Negative angle
        } else if (normalizedAngle >= maxAngle) {
            normalizedAngle = normalizedAngle - maxAngle * Math.floor(angle / maxAngle); // big positive angle
        }
        return normalizedAngle;
    }

    /**
     * Reverse an angle, between 0 and 360 degree
     *
     * @param angle original angle value
     * @return Reverse angle, between 0 and 360 degree
     */
    public static double inverseAngle(double angle) {
        // Points the opposite way: 90 gives 270, and 10 gives 190 after normalizing -170.
        return normalizeAngle(angle - CIRCLE_HALF);
    }

    public static void applyTypeFace(TextView tv, Typeface tp) {
        if (tv != null && tp != null) {
            tv.setTypeface(tp);
        }
    }
}
