/*
 * Hosts the Cocos2d-x game and routes Android lifecycle callbacks to the game's helper components.
 * onCreate initializes them, then later callbacks forward new intents, activity results, window
 * attachment and destruction to the ones that take them. The screen orientation follows
 * JNI.screenOrientation on every configuration change. The back key first closes a web view if one
 * is showing. createFloatView can add an overlay window showing an account id and a version, and
 * the next onResume removes it once callout is true.
 */
package com.telmenia.demo;

import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenia.authorize.Authorize;
import com.telmenia.camera.Camera;
import com.telmenia.pay.PayAgent;
import com.telmenia.speech.SpeechRecorder;
import com.telmenia.util.AdUtil;
import com.telmenia.util.JNI;
import com.telmenia.util.QQ;
import com.telmenia.util.UpdateAPK;
import com.telmenia.util.WeChat;
import com.telmenia.util.XiaoMiLy;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    private final String TAG = AppActivity.class.getName();
    private LinearLayout mFloatLayout;
    private WindowManager mWindowManager;
    /**
     * Static handle for code without a Context; it is null until the first onCreate and then
     * points at the most recently created instance.
     */
    private static AppActivity instance = null;
    /**
     * Public flag that onResume reads: when true, the next resume removes the floating view and
     * resets the flag.
     */
    public boolean callout = false;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is published before the components are initialized, so anything they reach
        // through getInstance() during init already sees this activity.
        instance = this;
        // It runs after super.onCreate because AdUtil.init reads the inherited mFrameLayout.
        initGameComponents();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The agreement upload is queued onto the GL thread instead of running inline on the UI
        // thread.
        runOnGLThread(() -> uploadUserAgreed());
    }

    private void initGameComponents() {
        JNI.init(this);
        WeChat.init(this);
        QQ.init(this);
        UpdateAPK.getInstance().init(this);
        Authorize.getInstance().init(this);
        PayAgent.initAgent(this);
        SpeechRecorder.getInstance().init(this);
        AdUtil.init(this, mFrameLayout);
    }

    private void uploadUserAgreed() {
        XiaoMiLy.xiaomiUserAgreed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Value 1 locks to sensor-driven landscape and 2 to portrait. Any other value leaves the
        // requested orientation unchanged.
        if (JNI.screenOrientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (JNI.screenOrientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // The view is removed only when both references are set, but both are cleared either way,
        // so a repeated resume with callout set does nothing.
        if (callout) {
            callout = false;
            if (mFloatLayout != null && mWindowManager != null) {
                mWindowManager.removeView(mFloatLayout);
            }
            mFloatLayout = null;
            mWindowManager = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        Authorize.getInstance().onDestroy(this);
        UpdateAPK.getInstance().onDestroy();
        PayAgent.onDestroy(this);
        JNI.onDestroy(this);
        AdUtil.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        Authorize.getInstance().onNewIntent(this, intent);
        PayAgent.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches all four handlers unfiltered, because this method does not dispatch
        // on requestCode.
        QQ.onActivityResult(this, requestCode, resultCode, data);
        Authorize.getInstance().onActivityResult(this, requestCode, resultCode, data);
        PayAgent.onActivityResult(this, requestCode, resultCode, data);
        Camera.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Authorize.getInstance().onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only while a web view is showing. Otherwise the activity's default
            // back handling runs.
            if (JNI.webView_show()) {
                JNI.webView_remove();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates the GL surface view with an RGB565 color buffer, a 16-bit depth
     * buffer and an 8-bit stencil buffer.
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The arguments are red, green, blue, alpha, depth and stencil bits; alpha 0 means the
        // surface has no alpha channel.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    public void createFloatView(String uid, String version) {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // The manager is kept in a field so that onResume can remove mFloatLayout through the same
        // service.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key focus, including the back key, with the activity under the
        // overlay.
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.CENTER;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        // The view is inflated with no parent, so its root layout params are ignored and wmParams
        // alone sizes and places it.
        mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(
                R.layout.float_layout, null);
        TextView textUid = mFloatLayout.findViewById(R.id.uid);
        textUid.setText("游戏账号：" + uid);
        TextView textVersion = mFloatLayout.findViewById(R.id.version);
        textVersion.setText("游戏版本：V" + version);
        mWindowManager.addView(mFloatLayout, wmParams);
    }

    /**
     * Asks the launcher for a home-screen shortcut to AppActivity at most once, tracked by the
     * createShortcut flag in the "setting" preferences.
     */
    private void createShortCut() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "setting", MODE_PRIVATE);
        boolean createShortcut = sharedPreferences
                .getBoolean("createShortcut", true);
        if (createShortcut) {
            Intent shortcut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            // The duplicate extra set to false asks the launcher not to add a second shortcut if
            // one already exists.
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getString(R.string.app_name));
            ShortcutIconResource iconRes = Intent.ShortcutIconResource
                    .fromContext(getApplicationContext(),
                            R.drawable.icon);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

            Intent intent = new Intent(getApplicationContext(), AppActivity.class);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            sendBroadcast(shortcut);
            // The flag is cleared right after the broadcast, whether or not the launcher acted on
            // it, so later calls send nothing.
            sharedPreferences.edit()
                    .putBoolean("createShortcut", false).apply();
        }
    }
}
