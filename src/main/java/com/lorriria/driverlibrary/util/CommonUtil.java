/*
 * Static helpers that read device and app facts from the Android platform: screen sizes, the
 * display cutout, memory, language, ids and the app name. None keep state, and each call queries
 * the system again.
 */
package com.lorriria.driverlibrary.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowInsets;

import java.util.Locale;
import java.util.UUID;

public class CommonUtil {

    /** 是否刘海屏 */
    public static boolean hasNotchScreen(Activity activity) {
        // Cutout insets exist only from Android P, so older devices always report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // Root insets are null until the window's view is attached, so a call made too early
        // returns false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** ANDROID_ID, or null when the system has none */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMyUUID() {
        // Returns a new random id on every call, unlike Session0Util's fixed one.
        return UUID.randomUUID().toString();
    }

    /** 系统语言, such as "zh-CN" */
    public static String getSysLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // A zh/CN locale gives "zh-CN", and a locale without a country such as "en" gives just
        // "en".
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static Integer getScreenW(Activity activity) {
        // Comes from the resources' display metrics, which can be smaller than getRectSize's real
        // display height.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static Integer getScreenH(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** The display's full height, system bars included */
    public static Integer getRectSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, including status and navigation bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /** 可用内存 (bytes) */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Available memory in bytes at the moment of the call.
        return mi.availMem;
    }

    public static String formatMemory(Context context, long bytes) {
        // Gives a locale-dependent, human-readable size string.
        return Formatter.formatFileSize(context, bytes);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
