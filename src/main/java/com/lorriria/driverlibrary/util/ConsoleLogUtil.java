/*
 * Logs each message to logcat and, while enabled, also keeps it in a static list as
 * "level/tag(code): msg" for ConsoleActivity. log and getLines share one lock, so a copy never
 * overlaps an addition.
 */
package com.lorriria.driverlibrary.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the lines logged while enabled, for the debug console.
 */
public class ConsoleLogUtil {
    private static final String TAG = "ConsoleLog";
    private static final List<String> lines = new ArrayList<>();
    /**
     * Lines logged before setEnable(true) are not kept, and turning it off does not clear the kept
     * ones.
     */
    private static boolean enable;

    public static void setEnable(boolean isEnable) {
        enable = isEnable;
    }

    public static void logI(String msg) {
        logI(msg, TAG, 0);
    }

    public static void logI(String msg, String tag, int code) {
        log("I", msg, tag, code);
    }

    public static void logE(String msg, String tag, int code) {
        log("E", msg, tag, code);
    }

    private static synchronized void log(String level, String msg, String tag, int code) {
        Log.println("E".equals(level) ? Log.ERROR : Log.INFO, tag, msg);
        if (enable) {
            // For example, logI("hi") keeps "I/ConsoleLog(0): hi".
            lines.add(level + "/" + tag + "(" + code + "): " + msg);
        }
    }

    public static synchronized List<String> getLines() {
        // Returns a copy, so readers can iterate it while logging continues.
        return new ArrayList<>(lines);
    }
}
