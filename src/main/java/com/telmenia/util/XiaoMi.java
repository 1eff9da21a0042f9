/*
 * Wraps the game-center SDK in static methods so the rest of the app can initialise it, record the
 * user's agreement, log in, exit and show ads without holding SDK objects. init must run first: it
 * stores the Application, reads appId and appKey from the SDK config, creates the one ad handler
 * and starts SDK initialisation, and the login, ad and exit helpers use that shared static state.
 * Login results are not returned; they are posted on the default EventBus as an EventItem tagged
 * "app.authorizeXiaomi", so callers subscribe to that event.
 */
package com.telmenia.util;

import android.app.Activity;
import android.app.Application;
import android.os.Process;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class XiaoMi {
    public static String TAG = "XiaoMi";
    private static boolean boolInitSuccess = false;
    /**
     * Holds the uid from the last successful login and stays empty until a login returns code 0.
     */
    private static String xmUserId = "";

    private static Application pAppHandler = null;
    //小米广告
    private static XiaoMiAd adHandler = null;

    public static void init(Application app) {
        pAppHandler = app;
        String miAppId = Util.getSDKConfigForKey(pAppHandler, "appId");
        String miAppKey = Util.getSDKConfigForKey(pAppHandler, "appKey");
        // The ad handler is created here, not where the field is declared, so every ad helper
        // below needs init to have run or adHandler is still null.
        adHandler = new XiaoMiAd();

        MiAppInfo msetting = new MiAppInfo();
        msetting.setAppId(miAppId);
        msetting.setAppKey(miAppKey);
        Log.i(TAG, "小米 Init start => id:" + miAppId + "; key:" + miAppKey);
        MiCommplatform.Init(pAppHandler, msetting, new OnInitProcessListener() {
            @Override
            public void onMiSplashEnd() {
                //闪屏页面结束后的回调
                Log.i(TAG, "小米闪屏页结束");
            }

            @Override
            public void finishInitProcess(List<String> list, int code) {
                Log.i(TAG, "小米 Init success");
                // Set inside the SDK callback, which can run after init has already returned.
                boolInitSuccess = true;
            }
        });
    }

    //同意协议
    public static boolean xiaomiUserAgreed(Activity activity) {
        Log.i(TAG, "小米 上传同意协议");
        MiCommplatform.getInstance().onUserAgreed(activity);
        // Always returns true, because the SDK call here gives back no result.
        return true;
    }
    //登录
    public static void doXiaomiLogin(final Activity activity) {
        Log.i(TAG, "小米 登陆 start");
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo account) {
                // Any case that does not set a value keeps "0#0", so subscribers always get a
                // string in uid#session form.
                String loginStr = "0#0";
                int rCode = 0;
                switch (code) {
                    // -18006 leaves rCode at 0 and loginStr at "0#0", so the event still goes out,
                    // with code 0.
                    case -18006:
                        break;
                    case -102:
                        Log.i(TAG, "小米登陆失败");
                        rCode = 301;
                        break;
                    case -12:
                        Log.i(TAG, "小米登陆取消");
                        rCode = 302;
                        break;
                    case 0:
                        String uid = account.getUid();
                        String sessionId = account.getSessionId();
                        // For example, uid "123" and session "abc" give "123#abc", posted with
                        // rCode 200.
                        loginStr = uid + "#" + sessionId;
                        xmUserId = uid;
                        Log.i(TAG, "小米登陆成功");
                        rCode = 200;
                        break;
                    default:
                        Log.i(TAG, "小米登陆异常 => " + code);
                        rCode = 300;
                        break;
                }
                Log.i(TAG, "小米 登陆 done => code:" + rCode + "; value:" + loginStr);
                // Posted for every result code, failures included, so a subscriber gets one event
                // for each login attempt.
                EventItem event = new EventItem();
                event.setInfo("app.authorizeXiaomi", rCode, loginStr);
                EventBus.getDefault().post(event);
            }
        });
    }

    public static boolean doXiaomiExit(Activity activity) {
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001: the user confirmed leaving the game
                if (code == 10001) {
                    // Ends the app's own process directly; any other code leaves the game running.
                    Process.killProcess(Process.myPid());
                }
            }
        });
        // Returns true at once; the exit itself happens later in onExit.
        return true;
    }

    public static void callXiaomiFeedback() {
        Log.i(TAG, "小米 访问客服");
    }

    //初始化小米广告
    public static void initXiaomiAd(Activity activity) {
        // XiaoMiAd reads its ids from the SDK config itself.
        adHandler.initMiMoNewSdk(pAppHandler.getApplicationContext(),
                activity);
    }

    /**
     * Shows a cached rewarded ad if one is ready, otherwise requests one, passing the type and
     * true. Here the order is (vcType, true), while the two helpers below take (true, vcType).
     */
    public static void loadAndShowRewardAd(int vcType) {
        if (adHandler.boolHaveCacheRewardAd()) {
            adHandler.showRewardAd(vcType);
        } else {
            adHandler.requestRewardAd(vcType, true);
        }
    }
    /**
     * Same cache-or-request pattern, for image interstitials.
     */
    public static void loadAndShowInsertImageAd(int vcType) {
        if (adHandler.boolHaveCacheImageInsertAd()) {
            adHandler.showImageInsertAd(vcType);
        } else {
            adHandler.requestImageInsertAd(true, vcType);
        }
    }
    /**
     * Same cache-or-request pattern, for video interstitials.
     */
    public static void loadAndShowFullVideoAd(int vcType) {
        if (adHandler.boolHaveCacheVideoInsertAd()) {
            adHandler.showVideoInsertAd(vcType);
        } else {
            adHandler.requestVideoInsertAd(true, vcType);
        }
    }
}
