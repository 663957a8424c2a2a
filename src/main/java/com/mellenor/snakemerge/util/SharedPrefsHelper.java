package com.mellenor.snakemerge.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellenor.snakemerge.SMApplication;

/**
 * The app's preferences file, read from the current application each call.
 */
public class SharedPrefsHelper {

    private static final String PREFS_NAME = "sm_prefs";

    private static final SharedPrefsHelper INSTANCE = new SharedPrefsHelper();

    public static SharedPrefsHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return SMApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * Written to disk before it returns (commit, not apply).
     */
    public void setStringSync(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }
}
