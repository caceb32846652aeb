package com.dorlezo.keygen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's session values (AccountID, AuthToken, MPIN, Fullname, flags) in its SharedPreferences.
 */
public class SharedPrefs {
    private static final String PREFS = "keygen";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Returns "" when the key was never stored. */
    public static String getStringValue(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void setStringValue(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setABoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isBooleanSet(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
