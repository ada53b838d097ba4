package com.lorriria.driverlibrary.util;

import android.content.Context;

/**
 * Whether this is the app's very first launch: true through the first launch, false on every later one.
 */
public class FirstStartUtil {
    private static final String KEY = "hasStarted";
    private static boolean firstStart;

    /** Called once per launch, at the application's start. */
    public static void setFirstStart(Context context) {
        firstStart = !SPUtil.getInstance(context).getBoolean(KEY);
        SPUtil.getInstance(context).putBoolean(KEY, true);
    }

    public static boolean getFirstStart(Context context) {
        return firstStart;
    }
}
