/*
 * Logcat wrapper that writes info and error lines only after isShowLog(true); before that, and
 * after isShowLog(false), calls are dropped.
 */
package com.lorriria.driverlibrary.util;

import android.util.Log;

public class LogUtil {
    private static boolean showLog;

    public static void isShowLog(boolean show) {
        showLog = show;
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (showLog) {
            Log.e(tag, msg);
        }
    }
}
