/*
 * Receives the alarm broadcasts that JMNotificationManager.addMessage schedules, each one carrying
 * an id, a title and a msg. For ACTION_SHOW it posts the notification, then, through the manager,
 * drops the id from the pending list and adds "title#msg" to the sent list. The same id is both
 * the notification id and the request code of the tap's PendingIntent, so each reminder has its
 * own tap intent.
 */
package com.telmenia.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Shows a scheduled notification when its alarm fires; a tap on it opens NotificationClickActivity.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationReceiver";
    static final String ACTION_SHOW = "com.telmenia.notification.SHOW";
    private static final String CHANNEL_ID = "game_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 0 when the extra is missing; ids from addMessage start at 1.
        int id = intent.getIntExtra(JMNotificationManager.EXTRA_ID, 0);
        String title = intent.getStringExtra(JMNotificationManager.EXTRA_TITLE);
        String msg = intent.getStringExtra(JMNotificationManager.EXTRA_MSG);
        JMNotificationManager manager = JMNotificationManager.getInstance();
        Log.i(TAG, "onReceive => " + intent.getAction() + " id:" + id);
        // Only ACTION_SHOW is handled; other actions are just logged.
        if (ACTION_SHOW.equals(intent.getAction())) {
            showNotification(context, id, title, msg);
            // Removing the id means clearMessageList no longer tries to cancel an alarm that has
            // already fired.
            manager.setPending(context, id, false);
            manager.record(context, JMNotificationManager.KEY_SENT, title, msg);
        }
    }

    private void showNotification(Context context, int id, String title, String msg) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent click = new Intent(context, NotificationClickActivity.class);
        click.putExtra(JMNotificationManager.EXTRA_TITLE, title);
        click.putExtra(JMNotificationManager.EXTRA_MSG, msg);
        // The request code id keeps the tap intents of different reminders apart; with one shared
        // code, FLAG_UPDATE_CURRENT would overwrite the earlier extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so it is made on every show; its
            // id also serves as its visible name.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The app's icon is the small icon; auto cancel removes the notification once it is
        // tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(msg)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // A notify with an id already shown replaces that notification.
        nm.notify(id, builder.build());
    }
}
