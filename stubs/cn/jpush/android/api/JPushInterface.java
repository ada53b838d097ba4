// Stand-in for the JPush SDK, which no registry serves: no push server is reached. init gives this install a
// registration id, kept in the app's preferences.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";

    public static void setDebugMode(boolean debug) {
        // the stand-in has nothing to log
    }

    public static void init(Context context) {
        if (getRegistrationID(context).isEmpty()) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("registrationId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registrationId", "");
    }
}
