/*
 * Covers local notifications asked for through JNI. A request schedules an alarm, firing the alarm
 * posts the notification and records it as sent, and tapping it opens a click activity that
 * records the click and starts the splash screen. setUp starts the game and keeps shadows of the
 * alarm and notification managers, and fireNext and tap drive the alarm and tap steps by hand.
 * Sent and clicked records are title#text entries joined by | and stay until cleared through JNI.
 */
package com.telmenia.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.telmenia.demo.AppActivity;
import com.telmenia.demo.GameTest;
import com.telmenia.demo.SplashActivity;
import com.telmenia.util.JNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private AppActivity game;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager shown;

    @Before
    public void setUp() {
        game = GameTest.startGame();
        alarms = shadowOf(game.getSystemService(AlarmManager.class));
        shown = shadowOf(game.getSystemService(NotificationManager.class));
    }

    private void fireNext() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        GameTest.idle();
    }

    /**
     * Sending the content intent only records a start request. The click activity is then built
     * from that intent and created, so its handling runs.
     */
    private Activity tap(Notification n) throws Exception {
        n.contentIntent.send();
        Intent tap = shadowOf(game.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationClickActivity.class, tap).create().get();
    }

    @Test
    public void firesAndTapOpensApp() throws Exception {
        long now = System.currentTimeMillis();
        assertTrue(JNI.device_notification("Gift", "Come back", 60));
        // The delay is in seconds: 60 gives a trigger 60,000 ms after now, with one second of
        // slack for the time the call takes.
        assertEquals(now + 60_000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
        fireNext();
        Notification n = shown.getAllNotifications().get(0);
        assertEquals("Gift", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Gift#Come back", JNI.device_getNotificationSent());
        assertEquals("", JNI.device_getNotificationClicked());

        Activity opened = tap(n);
        assertEquals("Gift#Come back", JNI.device_getNotificationClicked());
        Intent started = shadowOf(opened).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void clearingCancelsAndEmpties() throws Exception {
        JNI.device_notification("A", "a", 10);
        JNI.device_notification("B", "b", 20);
        JNI.device_notification("C", "c", 30);
        // Firing twice shows A and B in scheduling order and leaves C's alarm pending, which the
        // clear must then cancel.
        fireNext();
        fireNext();
        tap(shown.getAllNotifications().get(0));
        assertEquals("A#a|B#b", JNI.device_getNotificationSent());

        assertTrue(JNI.device_clearAllNotification());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shown.getAllNotifications().isEmpty());
        JNI.device_clearNotificationSent();
        JNI.device_clearNotificationClicked();
        assertEquals("", JNI.device_getNotificationSent());
        assertEquals("", JNI.device_getNotificationClicked());
    }
}
