/*
 * Exercises the splash activity's agreement dialog and launch-permission flow, then game-screen
 * behaviour reached from it: orientation requests, the account overlay and the web view. launch
 * builds a fresh splash through its full lifecycle, launchAgreed first stores the accepted
 * agreement so the dialog is skipped, and assertStartsGame checks the hand-off to the game
 * activity. Grants and stored values are set on the application before each launch, because the
 * splash reads them while it is being set up.
 */
package com.telmenia.demo;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.telmenia.authorize.Authorize;
import com.telmenia.util.EventWeb;
import com.telmenia.util.JNI;
import com.ypy.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The four permissions the splash asks for at launch, in the order it requests them. Granting
     * all of them lets it go straight to the game.
     */
    private static final String[] LAUNCH = {READ_PHONE_STATE, RECORD_AUDIO, CAMERA, POST_NOTIFICATIONS};
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private SplashActivity launchAgreed() {
        // commit writes synchronously, so the flag is already stored when the splash reads it
        // during setup. The same name serves as both file and key.
        app.getSharedPreferences("userAgreementResult", 0).edit().putBoolean("userAgreementResult", true).commit();
        return launch();
    }

    private static void assertStartsGame(Activity splash) {
        // Consumes the next started activity, so each call checks one hand-off. The splash must
        // also be finishing once it has handed off.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Finds the first occurrence of title in the dialog text, checks that the colour span at its
     * first character uses the link colour, taps the clickable span there and returns the URL of
     * the activity the tap started.
     */
    private static String clickLink(Activity splash, Spanned text, String title) {
        int at = text.toString().indexOf(title);
        ForegroundColorSpan colour = text.getSpans(at, at + 1, ForegroundColorSpan.class)[0];
        assertEquals(splash.getColor(R.color.color_gift_text), colour.getForegroundColor());
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(null);
        return shadowOf(splash).getNextStartedActivity().getDataString();
    }

    @Test
    public void agreementLinksAgreeAndLaterLaunch() {
        shadowOf(app).grantPermissions(LAUNCH);
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用户协议和隐私政策", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_content)).getText();
        assertEquals("https://example.com/user-agreement.html", clickLink(splash, text, "《用户协议》"));
        assertEquals("https://example.com/privacy.html", clickLink(splash, text, "《隐私政策》"));
        splash.onClickAgree(null);
        assertStartsGame(splash);
        // Agreeing stored the result, so this second launch shows no dialog and hands off at once,
        // leaving the first dialog as the latest.
        SplashActivity later = launch();
        assertStartsGame(later);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeEndsTheProcessAndSavesNothing() {
        // Disagreeing kills the process. The next launch shows a new dialog, which proves the
        // refusal was not stored.
        launch().onClickDisagree(null);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Dialog first = ShadowDialog.getLatestDialog();
        launch();
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void allGrantedGoesStraightToTheGame() {
        shadowOf(app).grantPermissions(LAUNCH);
        SplashActivity splash = launchAgreed();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertStartsGame(splash);
    }

    @Test
    public void denialListsTheDeniedAndAsksAgain() {
        // READ_PHONE_STATE is granted and the other three may show a rationale. Only those three
        // are requested, in LAUNCH order, and denying them leads to a panel that asks again.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true);
        SplashActivity splash = launchAgreed();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO, CAMERA, POST_NOTIFICATIONS}, asked.requestedPermissions);
        // Denying all three shows the permission panel with one row per denied permission. The
        // third row's title comes from the same permission map the splash uses, for
        // POST_NOTIFICATIONS.
        splash.onRequestPermissionsResult(100, asked.requestedPermissions,
                new int[]{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});
        View view = splash.findViewById(R.id.permission_view);
        ViewGroup list = splash.findViewById(R.id.permission_info_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(3, list.getChildCount());
        String notification = Authorize.getInstance().getLaunchPermissionMap(app).get(POST_NOTIFICATIONS).get("title");
        assertEquals(notification, ((TextView) list.getChildAt(2).findViewById(R.id.text_title)).getText().toString());
        // Tapping the panel hides it, empties its rows and issues a new request, while the splash
        // stays open.
        splash.permissionOnClick(null);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, list.getChildCount());
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void noMoreAskingOpensSettingsAndComingBackChecksAgain() {
        // Nothing is granted and no rationale is set. After all four are denied, the panel's
        // button opens this app's system settings page instead of asking again.
        SplashActivity splash = launchAgreed();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(100, asked,
                new int[]{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});
        splash.permissionOnClick(null);
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.telmenia.demo", settings.intent.getDataString());
        // Granting before the result comes back plays the player switching permissions on in
        // settings. On return the splash checks again and starts the game, even though the result
        // code is a cancel.
        shadowOf(app).grantPermissions(LAUNCH);
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertStartsGame(splash);
    }

    @Test
    public void orientationIsAskedAgainOnConfigurationChange() {
        AppActivity game = GameTest.startGame();
        // Value 2 leads to portrait and 1 to sensor landscape, as the assertions show.
        JNI.device_setOrientation(2);
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        // An orientation set outside the game is overridden: a configuration change reapplies the
        // one last asked for through JNI.
        game.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        JNI.device_setOrientation(1);
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
    }

    @Test
    public void accountOverlayGoesOnCalloutResume() {
        AppActivity game = GameTest.startGame();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        // The overlay is added to the window manager as the next view, so its index is the count
        // taken before. It is an in-app window tied to the activity's token, and its texts put a
        // label before the uid and a label plus a V before the version.
        game.createFloatView("10001", "1.17.3");
        View overlay = windows.getViews().get(before);
        WindowManager.LayoutParams inApp = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, inApp.type);
        assertNotNull(inApp.token);
        assertEquals("游戏账号：10001", ((TextView) overlay.findViewById(R.id.uid)).getText().toString());
        assertEquals("游戏版本：V1.17.3", ((TextView) overlay.findViewById(R.id.version)).getText().toString());
        // With callout set, resuming the activity removes the overlay and brings the window count
        // back to what it was.
        game.callout = true;
        new Instrumentation().callActivityOnResume(game);
        assertEquals(before, windows.getViews().size());
    }

    @Test
    public void webViewOverTheGameAndBack() {
        AppActivity game = GameTest.startGame();
        ViewGroup frame = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(JNI.webView_show());
        // The page opens on an EventBus post, which adds a WebView as the frame's last child at
        // the frame's full width.
        EventBus.getDefault().post(new EventWeb("https://example.com/notice"));
        WebView web = (WebView) frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(JNI.webView_show());
        assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());
        assertEquals(frame.getWidth(), web.getLayoutParams().width);
        // The four fractions place and size the view within the frame. With a 1000×800 frame they
        // give a left margin of 500, a top margin of 200, a width of 500 and a height of 400.
        JNI.webView_show("https://example.com/a", 0.5f, 0.25f, 0.5f, 0.5f);
        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
        assertArrayEquals(new int[]{frame.getWidth() / 2, frame.getHeight() / 4, frame.getWidth() / 2, frame.getHeight() / 2},
                new int[]{at.leftMargin, at.topMargin, at.width, at.height});
        JNI.webView_updateUrl("https://example.com/b");
        assertEquals("https://example.com/b", shadowOf(web).getLastLoadedUrl());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The web view takes the first back press: it is closed and removed and the game stays
        // open. Only a later full down-and-up back pair through dispatchKeyEvent finishes the
        // game.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(JNI.webView_show());
        assertEquals(-1, frame.indexOfChild(web));
        assertFalse(game.isFinishing());
        game.dispatchKeyEvent(back);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
    }
}
