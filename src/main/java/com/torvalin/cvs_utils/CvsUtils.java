/*
 * Static helpers for unit conversion, color lookup and trimming; the conversions read the system
 * display metrics, so no Context is needed.
 */
package com.torvalin.cvs_utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.TypedValue;

public final class CvsUtils {

    private CvsUtils (){}

    /**
     * The cast truncates: at density 1.5, 7 dp is 10.5 and comes back as 10 px.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int pxToDp(int px) {
        // Also truncates, so 33 px at density 2.0 gives 16 dp, not 16.5.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    @ColorInt
    public static int getColor(@ColorRes int colorId, Context context) {

        // A null context yields -1, which as an ARGB int is opaque white; API levels above M
        // resolve the color through the context theme.
        return context == null ? -1 :
                        Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ?
                                context.getResources().getColor(colorId)
                                : context.getResources().getColor(colorId, context.getTheme());
    }

    public static String trim(String _in) {
        // Null or empty input is returned as it came in.
        String result = _in;
        if (!TextUtils.isEmpty(_in)) {
            result = _in.replaceAll("^\\s+|\\s+$", "");
        }
        return result;
    }
}
