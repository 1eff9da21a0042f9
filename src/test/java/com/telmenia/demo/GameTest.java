package com.telmenia.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.telmenia.authorize.Authorize;
import com.telmenia.util.JNI;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Test support: starts the app as a player does and reads what the game's Lua would receive. */
public final class GameTest {
    private GameTest() {
    }

    /** Launches from the launcher with the agreement accepted and the launch permissions granted. */
    public static AppActivity startGame() {
        // App statics outlive a test: the last test's JNI must not answer this one's events too.
        EventBus.getDefault().unregister(JNI.getInstance());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Authorize.getInstance().getLaunchPermissionMap(app)
                .keySet().toArray(new String[0]));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        splash.onClickAgree(null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        idle();
        return game;
    }

    /** The values passed to that Lua global so far, oldest first. */
    public static List<String> lua(String global) {
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.type == Log.INFO && item.msg.startsWith(global + ": ")) {
                values.add(item.msg.substring(global.length() + 2));
            }
        }
        return values;
    }

    public static String lastLua(String global) {
        List<String> values = lua(global);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on other threads (10 s at most). */
    public static boolean idleUntil(BooleanSupplier condition) {
        // Robolectric's clock stands still while the looper is paused: count real waits instead.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            idle();
        }
        return condition.getAsBoolean();
    }
}
