/*
 * Stand-in for the Unity local-notification plug-in: Notify schedules an alarm that, after the
 * delay, comes back to this receiver, which posts the message as a local notification.
 */
package net.agasper.unitynotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every Notify uses request code 0 with FLAG_UPDATE_CURRENT, so a newer call replaces an alarm
 * still pending, and every post uses notification id 0, replacing the one shown.
 */
public class UnityNotificationManager extends BroadcastReceiver {

    private static final String CHANNEL_ID = "unity_notification";

    public static void Notify(Context context, String message, int delaySeconds) {
        Intent intent = new Intent(context, UnityNotificationManager.class);
        intent.putExtra("message", message);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L, pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(intent.getStringExtra("message"))
                .build();
        manager.notify(0, notification);
    }
}
