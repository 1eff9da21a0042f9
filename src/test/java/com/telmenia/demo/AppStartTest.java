/*
 * Checks the state a player reaches after agreeing at the launcher: the game activity is the
 * registered instance, its frame holds the Cocos2d-x GL view, the screen is kept on, and the
 * user-agreed step was logged.
 */
package com.telmenia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherReachesTheGameScreen() throws Exception {
        AppActivity game = GameTest.startGame();

        assertEquals(game, AppActivity.getInstance());
        // mFrameLayout is private in Cocos2dxActivity, so it is read by reflection, and its first
        // child must be the GL surface view.
        java.lang.reflect.Field frame = org.cocos2dx.lib.Cocos2dxActivity.class.getDeclaredField("mFrameLayout");
        frame.setAccessible(true);
        View gl = ((FrameLayout) frame.get(game)).getChildAt(0);
        assertTrue(gl instanceof Cocos2dxGLSurfaceView);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        boolean agreed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiCommplatform")) {
            agreed |= item.msg.equals("onUserAgreed");
        }
        assertTrue(agreed);
    }
}
