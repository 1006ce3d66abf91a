/*
 * Stand-in for the Crashlytics crash-report service (DESIGN.md section 5), which no registry here
 * serves: the messages the app sends to it go to the Android log instead.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
