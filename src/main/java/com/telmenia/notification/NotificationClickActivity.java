package com.telmenia.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a tap on a notification: records the tap and opens the app. A notification may not
 * start an activity through a receiver on Android 12 and later, so the tap lands here.
 */
public class NotificationClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        JMNotificationManager.getInstance().record(this, JMNotificationManager.KEY_CLICKED,
                intent.getStringExtra(JMNotificationManager.EXTRA_TITLE),
                intent.getStringExtra(JMNotificationManager.EXTRA_MSG));
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
        finish();
    }
}
