/*
 * Wraps one private SharedPreferences file with typed getters and setters that share the public
 * key names below. Each setter opens a new editor and commits it synchronously, so the value is on
 * disk before the call returns. Getters fall back to false, 0 or an empty string when the key is
 * absent.
 */
package com.torvalin.mobilepic.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    public static String USER_NAME = "user_name";
    public static String PASSWORD = "password";
    public static String CHAT_NAME = "chat_name";
    public static String APP_TOKEN = "app_token";
    public static String LAST_LAT = "last_lat";
    public static String LAST_LON = "last_lon";
    public static String LAST_TIME_TOKEN_REFRESH = "last_time_token_refresh";
    private SharedPreferences sp;
    /**
     * Replaced on every set call and used only inside that call, so it holds no state between
     * calls.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    public PreferenceManager(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences("", Context.MODE_PRIVATE);

    }

    public void setBoolPrefs(String key, boolean value) {
        editor = sp.edit();
        editor.putBoolean(key, value);
        // commit blocks the calling thread until the write finishes; its success flag is ignored.
        editor.commit();
    }

    public boolean getBoolPrefs(String key) {
        return sp.getBoolean(key, false);
    }

    public void setFloatPrefs(String key, float value) {
        editor = sp.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public float getFloatPrefs(String key) {
        return sp.getFloat(key, 0);
    }

    public void setLongPrefs(String key, long value) {
        editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLongPrefs(String key) {
        return sp.getLong(key, 0);
    }

    public void setStringPrefs(String key, String value) {
        editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getStringPrefs(String key) {
        // Returns an empty string for a missing key, so absent and stored-empty values look the
        // same.
        return sp.getString(key, "");
    }

    public void setIntPrefs(String key, int value) {
        editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    public float getIntPrefs(String key) {
        // The stored int is widened to float on return; the default is 0.
        return sp.getInt(key, 0);
    }


}
