/*
 * Robolectric tests that drive the Xiaomi login, the exit and the device-id calls through JNI
 * after startGame. They check both the state flags JNI reports and the last Event_callBack string
 * the game receives. idle is called wherever work is queued, so assertions before it see the
 * request still pending and those after it see the outcome.
 */
package com.telmenia.authorize;

import static com.telmenia.demo.GameTest.idle;
import static com.telmenia.demo.GameTest.lastLua;
import static com.telmenia.demo.GameTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import com.telmenia.util.JNI;
import com.telmenia.util.XiaoMiLy;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AuthorizeTest {
    /**
     * The callback the game gets when no login result has been set: status 302, with 0 in place of
     * both the user id and the session.
     */
    private static final String CANCELLED = "app.authorizeXiaomi|302|0#0";

    @Test
    public void loginResultReachesTheGameAndTheState() {
        startGame();
        JNI.app_authorizeXiaomi();
        idle();
        assertEquals(CANCELLED, lastLua("Event_callBack"));
        assertFalse(JNI.app_isAuthorizeLoginSuccess());
        // Sets the answer for the next login; the success callback below carries these two values
        // as user id and session, joined by #.
        MiCommplatform.getInstance().setLoginResult(0, new MiAccountInfo("u1", "s1"));
        // The type list is parsed as one int, so here it must hold a single login type.
        JNI.app_authorizeLoginWithType(Integer.parseInt(JNI.app_authorizeTypeList()));
        assertTrue(JNI.app_isAuthorizeLogining());
        idle();
        assertEquals("app.authorizeXiaomi|200|u1#s1", lastLua("Event_callBack"));
        assertFalse(JNI.app_isAuthorizeLogining());
        assertTrue(JNI.app_isAuthorizeLoginSuccess());
        assertEquals("u1", XiaoMiLy.getXmUserId());
    }

    @Test
    public void loginAskedDuringInitWaitsForIt() {
        startGame();
        assertTrue(JNI.app_isAuthorizeInitSuccess());
        // a launch's init, as MyApplication runs it
        Application app = RuntimeEnvironment.getApplication();
        // Running the init again puts the state back to initing, so the login asked for next is
        // held until idle lets the init finish.
        Authorize.getInstance().initOnCreateHead(app);
        XiaoMiLy.init(app);
        assertTrue(JNI.app_isAuthorizeIniting());
        assertFalse(JNI.app_isAuthorizeInitSuccess());
        assertTrue(JNI.app_showLogin());
        assertTrue(JNI.app_isWaitAuthorizeLogin());
        assertFalse(JNI.app_isAuthorizeLogining());
        // the init finishes, then the waiting login runs and answers
        idle();
        assertTrue(JNI.app_isAuthorizeInitSuccess());
        assertFalse(JNI.app_isWaitAuthorizeLogin());
        assertEquals(CANCELLED, lastLua("Event_callBack"));
    }

    @Test
    public void exitEndsTheProcess() {
        startGame();
        assertTrue(JNI.app_exit());
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Clearing the recorded kill lets the next check prove that showExit ends the process on
        // its own.
        ShadowProcess.clearKilledProcesses();
        assertTrue(JNI.app_showExit());
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void uuidMadeOncePerKeyAndKept() {
        startGame();
        String guest = JNI.device_getUUID("guest");
        assertNotEquals(guest, JNI.device_getUUID("other"));
        assertEquals(guest, JNI.device_getUUID("guest"));
    }
}
