package com.telmenia.authorize;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.telmenia.util.EventItem;
import com.telmenia.util.UUID;
import com.telmenia.util.XiaoMiLy;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The channel facade of this build. Its one channel is Xiaomi, reached through XiaoMiLy.
 */
public class Authorize {
    private static final String TAG = "Authorize";
    // The build's one login type, as listed by getAuthorizeTypeList.
    private static final int AUTHORIZE_TYPE_XIAOMI = 1;
    private static final String UUID_PREFS = "telmenia_authorize_uuid";

    private static Authorize instance;

    private Context mContext;
    private Activity mActivity;
    private boolean mRegistered = false;
    private boolean mIniting = false;
    private boolean mLogining = false;
    private boolean mLoginSuccess = false;
    private boolean mWaitLogin = false;

    public static Authorize getInstance() {
        if (instance == null) instance = new Authorize();
        return instance;
    }

    /**
     * Nothing of the channel needs the base context before the application is created.
     */
    public void initAttachContext(Context base) {
    }

    /**
     * The Xiaomi init starts later in the application's onCreate; from here until it reports
     * finished, the channel counts as initing.
     */
    public void initOnCreateHead(Application application) {
        mContext = application;
        mIniting = true;
    }

    /**
     * Listens on the event bus for the login result that XiaoMiLy sends to the game.
     */
    public void initOnCreateBack(Application application) {
        if (!mRegistered) {
            EventBus.getDefault().register(this);
            mRegistered = true;
        }
    }

    /**
     * Keeps the game activity, which the Xiaomi login and exit need.
     */
    public void init(Activity activity) {
        mActivity = activity;
    }

    public void onDestroy(Activity activity) {
        if (mActivity == activity) {
            mActivity = null;
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onAttachedToWindow() {
    }

    /**
     * Called by XiaoMiLy when the Xiaomi init has finished. A login asked for meanwhile starts now.
     */
    public void onInitFinished() {
        mIniting = false;
        if (mWaitLogin) {
            mWaitLogin = false;
            startLogin();
        }
    }

    /**
     * The login result on its way to the game (app.authorizeXiaomi|code|uid#session).
     */
    public void onEvent(EventItem item) {
        if (!"app.authorizeXiaomi".equals(item.getID())) return;
        // 0: a login was already running; that one still answers later.
        if (item.getCode() == 0) return;
        mLogining = false;
        mLoginSuccess = item.getCode() == 200;
        Log.i(TAG, "login done => " + item.getCode());
    }

    /**
     * The run-time permissions the launch asks for, each with the title and text shown when it
     * is denied.
     */
    public Map<String, Map<String, String>> getLaunchPermissionMap(Context context) {
        Map<String, Map<String, String>> map = new LinkedHashMap<>();
        map.put(Manifest.permission.READ_PHONE_STATE, permissionInfo("电话权限",
                "用于读取设备识别码和运营商信息，保障账号安全。"));
        map.put(Manifest.permission.RECORD_AUDIO, permissionInfo("麦克风权限",
                "用于在游戏中录制和发送语音消息。"));
        map.put(Manifest.permission.CAMERA, permissionInfo("相机权限",
                "用于拍摄照片设置头像。"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            map.put(Manifest.permission.POST_NOTIFICATIONS, permissionInfo("通知权限",
                    "用于发送游戏活动和奖励提醒。"));
        }
        return map;
    }

    private static Map<String, String> permissionInfo(String title, String content) {
        Map<String, String> info = new HashMap<>();
        info.put("title", title);
        info.put("content", content);
        return info;
    }

    /**
     * A random UUID made on the first call for this key and kept across launches.
     */
    public String getUUID(String key) {
        return UUID.getUUID(mContext, UUID_PREFS, key);
    }

    public String getAuthorizeTypeList() {
        return String.valueOf(AUTHORIZE_TYPE_XIAOMI);
    }

    public boolean isAuthorizeIniting() {
        return mIniting;
    }

    public boolean isAuthorizeInitSuccess() {
        return !mIniting && XiaoMiLy.isInitSuccess();
    }

    public boolean isAuthorizeLogining() {
        return mLogining;
    }

    public boolean isAuthorizeLoginSuccess() {
        return mLoginSuccess;
    }

    public boolean isWaitAuthorizeLogin() {
        return mWaitLogin;
    }

    public String getNickname() {
        return "";
    }

    public String getHeadUrl() {
        return "";
    }

    public boolean isLaunchFromCenter() {
        return false;
    }

    public int getMuteStatus() {
        return 0;
    }

    /**
     * Opens the channel's exit, as JNI.app_exit does.
     */
    public boolean showExit() {
        return XiaoMiLy.doXiaomiExit(mActivity);
    }

    public boolean showLogin() {
        startLogin();
        return true;
    }

    public void authorizeLoginWithType(int authorizeType) {
        if (authorizeType == AUTHORIZE_TYPE_XIAOMI) {
            startLogin();
        }
    }

    /**
     * Starts the Xiaomi login, or waits for the init to finish.
     */
    private void startLogin() {
        if (mIniting) {
            mWaitLogin = true;
            return;
        }
        mLogining = true;
        XiaoMiLy.doXiaomiLogin(mActivity);
    }

    public boolean authorizeDidEnterScene(int sceneTag) {
        return false;
    }

    public boolean openGameCenter() {
        return false;
    }

    public boolean openKyy(String resType, String resName) {
        return false;
    }

    /**
     * The Xiaomi channel takes no player info.
     */
    public void updatePlayerInfo(String key, String value) {
    }

    public void updatePlayerMoreInfo(String key1, String value1, String value) {
    }

    public void goToSocialCenter() {
    }
}
