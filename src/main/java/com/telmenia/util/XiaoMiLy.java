/*
 * Wraps the Xiaomi game SDK in static helpers that share three fields: the Application, an init
 * flag and the last logged-in user id. init reads appId and appKey through Util and starts
 * MiCommplatform; its callback sets the flag and then notifies Authorize. Login turns each SDK
 * result code into an app code and posts it on EventBus as an EventItem named
 * "app.authorizeXiaomi", with "uid#session" as the payload. The other methods reach the SDK
 * through MiCommplatform.getInstance().
 */
package com.telmenia.util;

import android.app.Activity;
import android.app.Application;
import android.os.Process;
import android.util.Log;

import com.telmenia.authorize.Authorize;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class XiaoMiLy {
    public static String TAG = "XiaoMi";

    private static Application pAppHandler;
    /**
     * Starts false and is set only by the init callback; nothing resets it.
     */
    private static boolean boolInitSuccess;
    /**
     * Stays empty until a login succeeds, and other login outcomes leave the previous value in
     * place.
     */
    private static String xmUserId = "";


    /*
    初始化
     */
    public static void init(Application p){
        pAppHandler = p;

        String appId = Util.getSDKConfigForKey(pAppHandler, "appId");
        String appKey = Util.getSDKConfigForKey(pAppHandler, "appKey");

        MiAppInfo info = new MiAppInfo();
        info.setAppId(appId);
        info.setAppKey(appKey);

        Log.i(TAG, "小米 Init start => id:" + appId);
        MiCommplatform.Init(pAppHandler, info, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int i) {
                Log.i(TAG, "小米 Init success");
                // The flag is set before Authorize is notified, so isInitSuccess already returns
                // true while Authorize handles the notification.
                boolInitSuccess = true;
                Authorize.getInstance().onInitFinished();
            }

            @Override
            public void onMiSplashEnd() {
                Log.i(TAG, "小米闪屏页结束");
            }
        });

    }

    //上传同意协议
    public static boolean xiaomiUserAgreed(Activity pActivity){
        Log.i(TAG, "小米 上传同意协议");
        MiCommplatform.getInstance().onUserAgreed(pActivity);
        // Returns true whatever the SDK does with the call.
        return true;
    }
    //初始化结果
    public static boolean isInitSuccess(){
        return boolInitSuccess;
    }
    //获取用户Id
    public static String getXmUserId(){
        return xmUserId;
    }

    //登录接口
    public static void doXiaomiLogin(final Activity pActivity) {
        Log.i(TAG, "小米 登陆 start");

        MiCommplatform.getInstance().miLogin(pActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo account) {
                // Every outcome except success keeps "0#0", so receivers always get two parts
                // split by '#'.
                String userIdAndSession = "0#0";
                int errorCode = 0;

                switch (code) {
                    // 登录操作已在执行中
                    case -18006:
                        // A login already in progress maps to 0 rather than to a failure code, and
                        // the event is still posted.
                        errorCode = 0;
                        break;
                    // 成功
                    case 0:
                        String userId = account.getUid();
                        String session = account.getSessionId();
                        // For example, uid 123 with session abc gives "123#abc".
                        userIdAndSession = userId + "#" + session;
                        xmUserId = userId;
                        Log.i(TAG, "小米登陆成功");
                        errorCode = 200;
                        break;
                    // 取消
                    case -12:
                        Log.i(TAG, "小米登陆取消");
                        errorCode = 302;
                        break;
                    // 失败
                    case -102:
                        Log.i(TAG, "小米登陆失败");
                        errorCode = 301;
                        break;
                    default:
                        Log.i(TAG, "小米登陆异常 => " + code);
                        errorCode = 300;
                        break;
                }

                Log.i(TAG, "小米 登陆 done => code:" + errorCode);
                EventItem sendEvent = new EventItem();
                sendEvent.setInfo("app.authorizeXiaomi", errorCode, userIdAndSession);
                // Posted for every result code, including 0, so subscribers must check the code.
                EventBus.getDefault().post(sendEvent);
            }
        });
    }

    //退出
    public static boolean doXiaomiExit(Activity pActivity){
        MiCommplatform.getInstance().miAppExit(pActivity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001: 用户确认退出
                if (code == 10001) {
                    // Only 10001 ends the process; any other code leaves the app running.
                    Process.killProcess(Process.myPid());
                }
            }
        });

        // Returns true at once, before the user answers the exit prompt.
        return true;
    }
    //小米反馈接口
    public static void callXiaomiFeedback(){
        // Only logs; it makes no SDK call.
        Log.i(TAG, "小米 访问客服");
    }
}
