/*
 * Robolectric tests of the static JNI bridge that the game calls, each one starting the game
 * activity with startGame() first. Events, scene changes and payment results are posted through
 * the EventBus or through JNI, and they show up in the Lua callbacks only after GameTest.idle()
 * runs the queued work. Device and app queries are checked against the Android environment that
 * Robolectric fakes, and shadows change the SIM operator, ANDROID_ID and installed packages to
 * steer the answers. Values set through JNI are read back directly, or after a new activity is
 * launched.
 */
package com.telmenia.util;

import static com.telmenia.demo.GameTest.lastLua;
import static com.telmenia.demo.GameTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telmenia.demo.AppActivity;
import com.telmenia.demo.GameTest;
import com.ypy.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JniTest {
    /**
     * The Robolectric application, used for the system services, settings and storage paths that
     * the JNI answers are compared against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eventsReachTheGameOnTheGlThread() {
        startGame();
        EventItem item = new EventItem();
        item.setInfo("ad.videoClosed", 200, "pos");
        EventBus.getDefault().post(item);
        // Posting alone does not deliver the event: its string is missing from the Lua callback
        // until GameTest.idle() runs the queued work.
        assertFalse(GameTest.lua("Event_callBack").contains("ad.videoClosed|200|pos"));
        GameTest.idle();
        // An event reaches Lua as name, code and info joined by '|', so "ad.videoClosed", 200,
        // "pos" gives "ad.videoClosed|200|pos".
        assertEquals("ad.videoClosed|200|pos", lastLua("Event_callBack"));
        // A scene change goes through the same callback, as event app.enterScene with code 0 and
        // the scene name as info.
        JNI.getInstance().enterScene("hall");
        GameTest.idle();
        assertEquals("app.enterScene|0|hall", lastLua("Event_callBack"));
        // A payment result reaches Pay_callBack as its ten fields joined by '|', and the null
        // second field shows as nothing, which gives "200||7|...".
        EventBus.getDefault().post(new EventPay(200, null, 7, 3, 600, 1, "o1", "gold", "60 gold", "ok"));
        GameTest.idle();
        assertEquals("200||7|3|600|1|o1|gold|60 gold|ok", lastLua("Pay_callBack"));
    }

    @Test
    public void registerTimeIsKeptAcrossLaunches() {
        AppActivity first = startGame();
        // The registration time set here is found under RegTime, as the string 1700000000, once a
        // second activity has been set up after the first was destroyed.
        JNI.game_setRegistertime(1700000000);
        JNI.onDestroy(first);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("1700000000", Util.getValueForKey(app, "RegTime", ""));
    }

    @Test
    public void configAndKeptValues() {
        startGame();
        // A known config key answers its value, and an unknown one answers the given default.
        assertEquals("2882303761500000000", JNI.config_getStringForKey("appId", "x"));
        assertEquals("x", JNI.config_getStringForKey("noSuchKey", "x"));
        // A package-info key starts absent, so the default comes back, and once set its value is
        // kept.
        assertEquals("d", JNI.device_getPackageInfoStringForKey("k", "d"));
        assertTrue(JNI.device_setPackageInfoStringForKey("k", "v"));
        assertEquals("v", JNI.device_getPackageInfoStringForKey("k", "d"));
    }

    @Test
    public void deviceQueries() {
        AppActivity game = startGame();
        assertEquals("1.17.3", JNI.device_getVersion());
        assertEquals(117202, JNI.device_getVersionCode());
        // With no SIM operator the answer is 0, and once the operator is set to "46000" it is
        // parsed to the number 46000.
        assertEquals(0, JNI.device_getOperator());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        assertEquals(46000, JNI.device_getOperator());
        String size = game.getResources().getDisplayMetrics().widthPixels + "x"
                + game.getResources().getDisplayMetrics().heightPixels;
        // Device info is the model, the Android release and the activity's width x height in
        // pixels, joined by '|'.
        assertEquals(Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + size, JNI.device_getDeviceInfo());
        assertEquals("", JNI.device_getIMEI());
        // The UDID carries the mi_ prefix and stays the same across calls.
        String udid = JNI.device_getUDID();
        assertTrue(udid.startsWith("mi_"));
        assertEquals(udid, JNI.device_getUDID());
        // With ANDROID_ID unset the IDFA is the four-letter string "null", not a Java null;
        // otherwise it is the ANDROID_ID itself.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("null", JNI.device_getIDFA());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", JNI.device_getIDFA());
        assertEquals(app.getFilesDir().getAbsolutePath(), JNI.device_getUserDataSavePath());
        float density = app.getResources().getDisplayMetrics().density;
        // The dip value is multiplied by the density and rounded, so at density 1.5 an input of 10
        // gives 15.
        assertEquals(Math.round(10 * density), JNI.native_dip2px(10));
    }

    @Test
    public void appQueries() {
        startGame();
        assertEquals(app.getString(com.telmenia.demo.R.string.app_name), JNI.app_getAppName());
        assertEquals("com.telmenia.demo", JNI.app_getPackageName());
        // A launch time set 5 s in the past makes the reported duration at least 5000 ms.
        JNI.app_setLaunchTime(System.currentTimeMillis() - 5000);
        assertTrue(JNI.app_getLaunchDuration() >= 5000);
        // The network type is the APN type, and the app counts as connected exactly when that type
        // is not NETWORK_NOTHING.
        assertEquals(JNI.device_getApnType(), JNI.app_getNetworkType());
        assertEquals(JNI.device_getApnType() != JNI.NETWORK_NOTHING, JNI.app_isNetworkConnected());
        // The channel id defaults to 10086 until device_setChannelId replaces it.
        assertEquals(10086, JNI.device_getChannelId());
        JNI.device_setChannelId(7);
        assertEquals(7, JNI.device_getChannelId());
    }

    @Test
    public void clipboard() {
        startGame();
        // The clipboard starts empty, and a copied string with non-ASCII text comes back
        // unchanged.
        assertEquals("", JNI.device_getPasteString());
        assertTrue(JNI.device_copyString("房号1234"));
        assertEquals("房号1234", JNI.device_getPasteString());
    }

    @Test
    public void otherApps() {
        AppActivity game = startGame();
        // Before the market package is installed, both the install check and the rating call
        // answer false.
        assertFalse(JNI.apk_checkInstall("com.example.market"));
        assertFalse(JNI.rateToMarketApp("market://details?id=com.telmenia.demo", "com.example.market"));
        PackageInfo market = new PackageInfo();
        market.packageName = "com.example.market";
        shadowOf(app.getPackageManager()).installPackage(market);
        assertTrue(JNI.apk_checkInstall("com.example.market"));
        assertTrue(JNI.rateToMarketApp("market://details?id=com.telmenia.demo", "com.example.market"));
        // The rating intent is aimed at the market package and carries the given URI as its data.
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals("com.example.market", opened.getPackage());
        assertEquals("market://details?id=com.telmenia.demo", opened.getDataString());
    }

    @Test
    public void vibrateToastAndService() {
        startGame();
        JNI.device_vibrate(300);
        // The vibration length, in milliseconds, reaches the system vibrator.
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        JNI.device_toast("已复制");
        // The toast appears only after the queued work runs.
        GameTest.idle();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // Calling customer service is only seen here as a log line under the tag XiaoMi.
        JNI.device_callService(1, "u");
        assertTrue(ShadowLog.getLogsForTag("XiaoMi").stream().anyMatch(l -> l.msg.equals("小米 访问客服")));
    }
}
