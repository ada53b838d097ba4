/*
 * Registers the notification channel that notifications need from Android 8 on, at default
 * importance.
 */
package com.lorriria.hsjx.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The push notifications' channel.
 */
public class PushManager {
    public static void initChannel(Context context, String channelId, String channelName, String description) {
        // Channels exist only from API 26; earlier versions need none, so the call does nothing
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(description);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }
}
