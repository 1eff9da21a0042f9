package com.telmenia.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Local reminders for the game. Each one is an alarm that NotificationReceiver turns into a
 * notification when due. What was shown and what was tapped is kept in SharedPreferences.
 *
 * The sent and clicked lists are one string each: entries "title#msg" joined by "|", oldest
 * first, e.g. "Gift#Come back|Race#Starts now"; "" when empty.
 */
public class JMNotificationManager {
    private static final String TAG = "JMNotificationManager";
    static final String PREFS = "jm_notification";
    static final String KEY_SENT = "sent";
    static final String KEY_CLICKED = "clicked";
    // Request codes of the alarms not yet fired, joined by ",".
    private static final String KEY_PENDING = "pending";
    private static final String KEY_NEXT_ID = "nextId";
    static final String EXTRA_ID = "id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MSG = "msg";
    private static JMNotificationManager instance;

    public static JMNotificationManager getInstance() {
        if (instance == null) instance = new JMNotificationManager();
        return instance;
    }

    /**
     * Schedules a notification delay seconds from now.
     */
    public boolean addMessage(Context ctx, String title, String msg, int delay) {
        SharedPreferences prefs = prefs(ctx);
        int id = prefs.getInt(KEY_NEXT_ID, 1);
        Intent intent = new Intent(ctx, NotificationReceiver.class);
        intent.setAction(NotificationReceiver.ACTION_SHOW);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MSG, msg);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000L,
                showIntent(ctx, id, intent));
        prefs.edit().putInt(KEY_NEXT_ID, id + 1).apply();
        setPending(ctx, id, true);
        Log.i(TAG, "addMessage => id:" + id + " delay:" + delay);
        return true;
    }

    /**
     * Cancels every scheduled notification and removes those shown.
     */
    public boolean clearMessageList(Context ctx) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        String pending = prefs(ctx).getString(KEY_PENDING, "");
        for (String id : pending.split(",")) {
            if (id.isEmpty()) continue;
            Intent intent = new Intent(ctx, NotificationReceiver.class);
            intent.setAction(NotificationReceiver.ACTION_SHOW);
            alarmManager.cancel(showIntent(ctx, Integer.parseInt(id), intent));
        }
        prefs(ctx).edit().remove(KEY_PENDING).apply();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        return true;
    }

    public String getNotificationSentFromPreferences(Context ctx) {
        return prefs(ctx).getString(KEY_SENT, "");
    }

    public void clearNotificationSent(Context ctx) {
        prefs(ctx).edit().remove(KEY_SENT).apply();
    }

    public String getNotificationClickedFromPreferences(Context ctx) {
        return prefs(ctx).getString(KEY_CLICKED, "");
    }

    public void clearNotificationClicked(Context ctx) {
        prefs(ctx).edit().remove(KEY_CLICKED).apply();
    }

    /**
     * Adds "title#msg" to the list under key.
     */
    void record(Context ctx, String key, String title, String msg) {
        String list = prefs(ctx).getString(key, "");
        String entry = title + "#" + msg;
        prefs(ctx).edit().putString(key, list.isEmpty() ? entry : list + "|" + entry).apply();
    }

    /**
     * Adds id to, or removes it from, the alarms not yet fired.
     */
    void setPending(Context ctx, int id, boolean add) {
        String list = "," + prefs(ctx).getString(KEY_PENDING, "") + ",";
        list = list.replace("," + id + ",", ",");
        if (add) list = list + id;
        prefs(ctx).edit().putString(KEY_PENDING, list.replaceAll("^,+|,+$", "")).apply();
    }

    private static PendingIntent showIntent(Context ctx, int id, Intent intent) {
        return PendingIntent.getBroadcast(ctx, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
