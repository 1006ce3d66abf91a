/*
 * Static helpers that turn server date strings or epoch-millisecond strings into display text, and
 * parse dd-MM-yyyy or ISO-like timestamps back into values. Most methods catch their own failures
 * and return a placeholder, the input unchanged, the current time or 0 rather than throwing.
 * getHourMin relies on getDateTime's output layout.
 */
package com.torvalin.mobilepic.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatting {
    public static final String DETAIL_DATA_PATTERN = "HH:mm ss ";
    public static final String TRAVEL_DATA_PATTERN = "dd-MM-yyyy";
    /**
     * SimpleDateFormat keeps mutable parsing state, so each thread gets its own instance through
     * ThreadLocal instead of sharing one.
     */
    private static final ThreadLocal<SimpleDateFormat> formatterDateSI = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd.MM.yyyy");
        }
    };
    private static final ThreadLocal<SimpleDateFormat> formatterDateTimeSI = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        }
    };
    private static final ThreadLocal<SimpleDateFormat> formatterDateTimeSQL = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        }
    };
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats the current time in SERVER_FORMAT; the preset string is returned only if formatting
     * throws.
     */
    public static String nowTimeFormatted() {
        String nowTimeFormatted = "2016-12-12 00:00:00";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(SERVER_FORMAT);
            Date date = new Date(System.currentTimeMillis());
            nowTimeFormatted = sdf.format(date);
        } catch (Exception e) {

        }
        return nowTimeFormatted;
    }


    public static String getLastTimeUpdated(String date) {
        String datePattern = "Last update: -";
        try {
            // Removes every non-digit so that only epoch-millisecond digits remain. For example
            // "abc123" becomes "123"; a minus sign is dropped too, so negative times turn
            // positive.
            date = date.replaceAll("[^\\d]", "");
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "MMM dd, yyyy, HH:mm a");
            // A null input, a string with no digits or a number too large for long throws, and the
            // caught exception leaves the "-" placeholder.
            datePattern = "Last update: " + formatter.format(new Date(Long.parseLong(date)));
        } catch (Exception e) {
        }
        return datePattern;
    }

    public static String getHeaderTravelDataTime(String date) {
        String datePattern = "-";
        try {
            date = date.replaceAll("[^\\d]", "");
            SimpleDateFormat formatter = new SimpleDateFormat(TRAVEL_DATA_PATTERN);
            datePattern = formatter.format(new Date(Long.parseLong(date)));
        } catch (Exception e) {
        }
        return datePattern;
    }

    public static String simpleCleanDate(String date) {
        String datePattern = "-";
        try {
            date = date.replaceAll("[^\\d]", "");
            SimpleDateFormat formatter = new SimpleDateFormat(DETAIL_DATA_PATTERN);
            datePattern = formatter.format(new Date(Long.parseLong(date)));
        } catch (Exception e) {
        }
        return datePattern;
    }

    public static long getMilliSecondsFromHeaderData(String date) {
        Date convertedDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat(TRAVEL_DATA_PATTERN);
        // Strict parsing rejects out-of-range fields, for example day 32, instead of rolling them
        // into the next month.
        sdf.setLenient(false);
        try {
            convertedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 0 when the date can't be read, as the other methods here fall back to "-"
        return convertedDate == null ? 0 : convertedDate.getTime();
    }

    public static String getTime(String date) {
        String datePattern = "-";
        try {
            date = date.replaceAll("[^\\d]", "");
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            datePattern = formatter.format(new Date(Long.parseLong(date)));
        } catch (Exception e) {
        }
        return datePattern;

    }

    public static String getDate(String date) {

        DateFormat inFormat = formatterDateTimeSQL.get();

        DateFormat outFormat = formatterDateSI.get();

        try {
            // On a parse failure the input string is returned unchanged, not a placeholder.
            Date purchaseDate = inFormat.parse(date);
            date = outFormat.format(purchaseDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getDateTime(String date) {
        DateFormat inFormat = formatterDateTimeSQL.get();
        DateFormat outFormat = formatterDateTimeSI.get();
        try {
            Date purchaseDate = inFormat.parse(date);
            date = outFormat.format(purchaseDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date getDateObject(String date) {
        Date purchaseDate = new Date();
        DateFormat inFormat = formatterDateTimeSQL.get();
        try {
            // If parsing fails, the current time set above is returned instead.
            purchaseDate = inFormat.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return purchaseDate;
    }

    public static String getHourMin(String sourceString) {
        sourceString = getDateTime(sourceString);
        String hourMin = sourceString;
        // Characters 11 to 15 of "dd.MM.yyyy HH:mm:ss" are HH:mm. If getDateTime could not parse,
        // it returns the raw input, and a string shorter than 16 characters throws
        // StringIndexOutOfBoundsException here.
        hourMin = hourMin.substring(11, 16);
        return hourMin;
    }


}
