/*
 * Tests the ad bridge as the game drives it through JNI: reward videos, interstitials, banners,
 * native ads and the report posted when a native ad shows. Tests compare only the Event_callBack
 * lines added after an action, so earlier lines do not count. Ad state lives in static fields that
 * outlive a test, so tests reset or restore those fields themselves.
 */
package com.telmenia.util;

import static com.telmenia.demo.GameTest.idle;
import static com.telmenia.demo.GameTest.lastLua;
import static com.telmenia.demo.GameTest.lua;
import static com.telmenia.demo.GameTest.startGame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.telmenia.demo.GameTest;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private static final String EV = "Event_callBack";

    private List<String> linesAfter(int from) {
        List<String> all = lua(EV);
        return all.subList(from, all.size());
    }

    // Clears the 30 s pauses that an earlier test's dismissal started: they run on the real clock.
    private Activity startPastPauses() throws Exception {
        Activity game = startGame();
        for (String name : new String[] {"mBannerCloseTime", "mNativeCloseTime"}) {
            Field closeTime = XiaoMiAd.class.getDeclaredField(name);
            closeTime.setAccessible(true);
            // The fields are static, so null is passed as the instance. Zero puts the last close
            // far in the past.
            closeTime.set(null, 0L);
        }
        return game;
    }

    @Test
    public void rewardVideoPlaysRewardsAndReloads() {
        startGame();
        int from = lua(EV).size();
        JNI.ad_loadAndShowVideo(2);
        idle();
        // Loading and showing one video yields exactly these four lines in order, and a new reward
        // ad is cached for the next request.
        assertEquals(Arrays.asList("ad.videoShowed|200|2##1##0##0##0##0", "ad.videoPlayEnd|200|2##1##0",
                "ad.videoRewarded|200|2##1##0", "ad.videoClosed|200|2##1##0"), linesAfter(from));
        assertTrue(XiaoMiAd.boolHaveCacheRewardAd());
    }

    @Test
    public void failedRewardLoadTellsTheGame() throws Exception {
        startGame();
        Field id = XiaoMiAd.class.getDeclaredField("RewardId");
        id.setAccessible(true);
        Object old = id.get(null);
        // The unit id is static, so it is swapped out and put back in finally to keep later tests
        // loading normally. The line checked is the last one after the second request.
        id.set(null, "");
        try {
            JNI.ad_loadAndShowVideo(5);
            idle();
            JNI.ad_loadAndShowVideo(5);
            idle();
            assertEquals("ad.videoLoaded|500|5##1##0##empty ad unit id(-1)", lastLua(EV));
        } finally {
            id.set(null, old);
        }
    }

    @Test
    public void interstitialsCloseAndReload() {
        startGame();
        int from = lua(EV).size();
        JNI.ad_showInterstitial(3, 3);
        idle();
        // Each call's second argument shows up in its close line, but the third call adds no line.
        // Afterwards both image and video interstitials are cached again.
        JNI.ad_showInterstitial(3, 4);
        idle();
        JNI.ad_showInterstitial(3, 5);
        idle();
        assertEquals(Arrays.asList("ad.videoClosed|200|3##3##0", "ad.videoClosed|200|3##4##0"), linesAfter(from));
        assertTrue(XiaoMiAd.boolHaveCacheImageInsertAd() && XiaoMiAd.boolHaveCacheVideoInsertAd());
    }

    private View find(Activity a, String text) {
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return out.isEmpty() ? null : out.get(0);
    }

    @Test
    public void bannerShowsClearsAndPausesAfterDismiss() throws Exception {
        Activity game = startPastPauses();
        JNI.ad_showBanner(0);
        idle();
        assertNotNull(find(game, "Close ad"));
        // The game's own thread asks again while this banner is up.
        FutureTask<Void> gl = new FutureTask<>(() -> JNI.ad_showBanner(0), null);
        new Thread(gl).start();
        gl.get();
        idle();
        assertNotNull(find(game, "Close ad"));
        JNI.ad_clearBanner(0);
        idle();
        assertNull(find(game, "Close ad"));
        JNI.ad_showBanner(0);
        idle();
        // Dismissing by the close button starts the pause, so the next show puts up no banner.
        find(game, "Close ad").performClick();
        JNI.ad_showBanner(0);
        idle();
        assertNull(find(game, "Close ad"));
    }

    @Test
    public void nativeShowsAboveTheBottomAndPausesAfterClose() throws Exception {
        Activity game = startPastPauses();
        JNI.ad_showNative("{\"positionId\":2,\"heightScale\":0.3}");
        idle();
        int h = game.getResources().getDisplayMetrics().heightPixels;
        // heightScale is a fraction of the screen height measured up from the bottom. With 800
        // pixels and 0.3, the view's top sits at 560, within one pixel.
        assertEquals(h - 0.3f * h, game.findViewById(R.id.native_view).getY(), 1f);
        ImageView logo = game.findViewById(R.id.view_ad_logo);
        assertEquals(R.drawable.ad_logo2, shadowOf(logo.getDrawable()).getCreatedFromResId());
        game.findViewById(R.id.view_btn_close).performClick();
        assertNull(game.findViewById(R.id.native_view));
        JNI.ad_showNative("{\"positionId\":2}");
        idle();
        assertNull(game.findViewById(R.id.native_view));
    }

    @Test
    public void reportIsPostedAndReachComesBack() throws Exception {
        Activity game = startPastPauses();
        List<String> bodies = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress. The
        // handler runs on the server's thread, so the body list is shared under its own lock.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/log", ex -> {
            synchronized (bodies) {
                bodies.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            }
            byte[] rsp = "{\"D\":{\"reach\":1}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, rsp.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(rsp);
            }
        });
        server.start();
        try {
            JNI.game_setLogUrl("http://localhost:" + server.getAddress().getPort() + "/log");
            JNI.game_setUid(77);
            JNI.ad_showNative("{\"positionId\":9}");
            // The report and its reply travel on other threads, so the main looper is idled until
            // the reply's reach value is stored for position 9.
            assertTrue(GameTest.idleUntil(() -> AdUtil.getNativeReach(9) == 1));
            String shown = null;
            synchronized (bodies) {
                for (String b : bodies) {
                    // Each posted body is JSON whose body field is itself a JSON string. The match
                    // sought is an event with the expected suffix, sent with uid 77.
                    JSONObject body = new JSONObject(new JSONObject(b).getString("body"));
                    String ev = body.getJSONArray("events").getString(0);
                    if (ev.endsWith(";165;9;8;13;6;") && body.getInt("uid") == 77) shown = ev;
                }
            }
            assertNotNull(shown);
            // A reach of 1 leaves only the info area clickable.
            JNI.ad_showNative("{\"positionId\":9}");
            idle();
            assertEquals(View.GONE, game.findViewById(R.id.native_view_add).getVisibility());
        } finally {
            JNI.game_setLogUrl("");
            server.stop(0);
        }
    }
}
