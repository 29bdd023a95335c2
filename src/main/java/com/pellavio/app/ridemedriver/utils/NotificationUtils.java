/*
 * Wraps a context to post push notifications and play the default notification sound. Static
 * helpers report whether the app is in the foreground and cancel all its notifications.
 * showNotification builds the tap action, makes sure the channel exists on Android O and later,
 * and posts under an id taken from the clock.
 */
package com.pellavio.app.ridemedriver.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

import com.pellavio.app.ridemedriver.R;

import java.util.List;

/**
 * Notification helpers for push messages: the sound, a plain notification, and whether the app
 * is showing.
 */
public class NotificationUtils {
    /**
     * On Android O and later every notification goes to this channel; its name and importance are
     * fixed when it is first created.
     */
    private static final String CHANNEL_ID = "selfi_01";
    private final Context mContext;

    public NotificationUtils(Context context) {
        this.mContext = context;
    }

    public void playNotificationSound() {
        // getRingtone can return null when no sound resolves, hence the check.
        Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * Posts a notification with the title and message whose tap opens intent.
     */
    public void showNotification(String title, String message, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT means an equal intent reuses one pending intent
        // and has its extras replaced, so an older notification's tap opens the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves it as it is, so this runs on every
            // post.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Selfi", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        Notification notification = builder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // The id is the low 32 bits of the current time in milliseconds, so posts normally stack
        // instead of replacing each other. Two posts in the same millisecond share an id, and the
        // second replaces the first.
        manager.notify((int) System.currentTimeMillis(), notification);
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list counts as background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // One process may carry several packages, so the whole pkgList is searched for
                    // this app's package.
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
