/*
 * Wraps package lookups and intent launches so that a failure comes back as false instead of an
 * exception. The three open methods each build an intent and share start, which adds the new-task
 * flag, checks that some activity resolves the intent and catches launch errors. checkApkExist
 * asks the PackageManager directly.
 */
package com.lorriria.hsjx.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Installed apps, the app market and the browser. Each open answers whether it worked.
 */
public class CheckPag {

    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Flags 0 asks for no extra info; from Android 11 on, a package not visible to this
            // app also raises NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean openPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity.
        return intent != null && start(context, intent);
    }

    /** Opens appPackage's page in the market app marketPackage. */
    public static boolean openMarket(Context context, String marketPackage, String appPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        intent.setPackage(marketPackage);
        return start(context, intent);
    }

    public static boolean openChrome(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static boolean start(Context context, Intent intent) {
        // The flag lets start run from any Context, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing is launched when no activity handles the intent, e.g. when the market package is
        // not installed; the catch below covers launches that still fail.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
