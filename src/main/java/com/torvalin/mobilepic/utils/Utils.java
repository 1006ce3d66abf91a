package com.torvalin.mobilepic.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Patterns;

import com.torvalin.mobilepic.MobilePICApplication;

public class Utils {
    /**
     * A null or empty address gives false.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The versionName the manifest declares, or an empty string when the package cannot be read.
     */
    public static String getVersionName() {
        Context context = MobilePICApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
