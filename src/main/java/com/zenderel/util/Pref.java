/*
 * Each call fetches the preferences again through the application context, so any class can use
 * them without a Context, but the application has to be set up first. Writes use apply, so they
 * are saved in the background, while later reads in the same process already see the new value.
 */
package com.zenderel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenderel.ZendeRelApp;

/**
 * Static access to the SharedPreferences file named PrefConstants.PREF_NAME, through the
 * application context.
 */
public class Pref {

    private static SharedPreferences getPref() {
        return ZendeRelApp.getAppContext().getSharedPreferences(PrefConstants.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPref().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        getPref().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPref().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        getPref().edit().putInt(key, value).apply();
    }
}
