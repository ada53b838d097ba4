package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values. They share the "userAgreementResult" file with MainActivity's own preferences,
 * so the agreement flag stored there is read here too.
 */
public class SPUtil {
    private static final String FILE_NAME = "userAgreementResult";
    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        return new SPUtil(context);
    }

    /** "" when unset */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
