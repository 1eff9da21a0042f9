/*
 * Bridges a Cocos2d-x Lua game and Android. Static methods return primitives or strings and hand
 * work to helpers such as Util, PayAgent, Authorize, UpdateAPK, AdUtil, JMNotificationManager and
 * WeChat. Results travel the other way as EventBus events. The singleton's onEvent turns each
 * event into a pipe-separated string and queues a call to the Lua global Pay_callBack or
 * Event_callBack on the GL thread. The activity and the instance are shared static state set by
 * init, so init must run before any method that uses them, and onDestroy unregisters the instance
 * from EventBus.
 */
package com.telmenia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.telmenia.authorize.Authorize;
import com.telmenia.camera.Camera;
import com.telmenia.notification.JMNotificationManager;
import com.telmenia.pay.PayAgent;
import com.telmenia.speech.SpeechRecorder;
import com.ypy.eventbus.EventBus;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The single instance holds the web view and receives EventBus events; every other piece of state
 * lives in static fields.
 */
public class JNI
{
    /**
     * Codes returned by device_getApnType: -1 means there is no active network, and 0 means a
     * connection whose type or mobile subtype is not in the table.
     */
    public static final int NETWORK_NOTHING = -1;
    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    /**
     * Written by game_setUid, game_setVersion and game_setLogUrl; the defaults are 0 and empty
     * strings.
     */
    public static int gUserId = 0;
    public static String gVersion = "";
    public static String gLogUrl = "";
    /**
     * Holds the last value given to device_setOrientation, where 1 requests sensor landscape and 2
     * requests portrait; the default of 1 matches landscape.
     */
    public static int screenOrientation = 1;
    private static JNI instance;
    /**
     * The activity passed to init; most static methods dereference it, so calling them before init
     * throws NullPointerException.
     */
    private static Cocos2dxActivity context;
    /**
     * Epoch milliseconds from app_setLaunchTime; it stays 0 until that is called.
     */
    private static long LAUNCHTIME;
    /**
     * Prefix that device_getUDID joins to the id with "_"; null or empty means no prefix.
     */
    private static String gUdidPrex;
    private Webview mWebview;

    /**
     * Lazily creates a bare instance with no web view and no EventBus registration; once init has
     * run, it returns the object init built.
     */
    public static JNI getInstance()
    {
        if (instance == null) instance = new JNI();
        return instance;
    }

    public Webview getWebview()
    {
        return mWebview;
    }

    /**
     * The order matters: the web view is attached before EventBus registration, because a type-2
     * event reaching onEvent goes through instance.mWebview. A second init replaces the instance
     * and the web view.
     */
    public static void init(Cocos2dxActivity context)
    {
        JNI.instance = new JNI();
        JNI.context = context;
        JNI.instance.mWebview = new Webview(context);
        EventBus.getDefault().register(instance);
        Util.initDeviceData(JNI.context);
    }

    /**
     * The Lua side receives "app.enterScene|0|" followed by gameCmd, through
     * nativeEventDidFinished.
     */
    public void enterScene(String gameCmd)
    {
        nativeEventDidFinished("app.enterScene", 0, gameCmd);
    }


    /**
     * The context argument is ignored; only the current instance is unregistered, so nothing more
     * is delivered to onEvent.
     */
    public static void onDestroy(Cocos2dxActivity context)
    {
        EventBus.getDefault().unregister(instance);
    }

    /**
     * The EventBus registered in init delivers posted EventBase objects to this method. The type
     * code picks the subclass to cast to: 0 is EventItem, 1 is EventPay and 2 is EventWeb. A
     * subclass that does not match its code throws ClassCastException, and unknown codes are
     * ignored.
     */
    public void onEvent(EventBase eventBase)
    {
        if (eventBase == null) return;

        switch (eventBase.getEventType())
        {
            case 0:
                EventItem item = (EventItem) eventBase;
                nativeEventDidFinished(item.getID(), item.getCode(), item.getMsg());
                break;
            case 1:
                EventPay pay = (EventPay) eventBase;
                nativePaycallBack(pay.getCode(), pay.getMsg(), pay.getUid(), pay.getGid(), pay.getPrice(),
                        pay.getPayType(), pay.getOrderNum(), pay.getGoodsName(), pay.getGoodsDesc(), pay.getResult());
                break;
            case 2:
                EventWeb webEvent = (EventWeb) eventBase;
                // Shows the web view at left 0, top 0, width 1, height 1, then passes the same URL
                // to updateURL; a null or empty URL makes both calls return false without acting.
                webView_show(webEvent.getUrl(), 0, 0, 1, 1);
                webView_updateUrl(webEvent.getUrl());
                break;
        }
    }

    /**
     * Builds the ten fields in the order of the comment below. Only msg and orderNum are turned
     * into empty strings when null; a null goodsName, goodsDesc or result prints as "null" under
     * Java string concatenation. For example, code 0, msg null, uid 5, gid 2, price 600, payType
     * 1, orderNum "A1" gives "0||5|2|600|1|A1|…".
     */
    public void nativePaycallBack(int code, String msg, int uid, int gid, int price, int payType, String orderNum,
                                  String goodsName, String goodsDesc, String result)
    {
        //code|msg|uid|gid|price|payType|orderNum|goodsName|goodsDesc|payResult
        final String resultStr = code + "|" + ((msg == null) ? "" : msg) + "|" + uid
                + "|" + gid + "|" + price + "|" + payType + "|" + ((orderNum == null) ? "" : orderNum)
                + "|" + goodsName + "|" + goodsDesc + "|" + result;
        // The Lua call is queued on the GL thread instead of running on the caller's thread; the
        // string is final so the runnable can capture it.
        context.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Pay_callBack", resultStr);
            }
        });
    }

    /**
     * Builds "id|value|msg", with a null id or msg becoming empty, so ("x", 3, null) gives "x|3|".
     */
    public void nativeEventDidFinished(String EventID, int eventValue, String eventMsg)
    {
        final String resultStr = ((EventID == null) ? "" : EventID) + "|" + eventValue + "|" + ((eventMsg == null) ? "" : eventMsg);
        context.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Event_callBack", resultStr);
            }
        });
    }

    public static void game_setUid(int uid)
    {
        JNI.gUserId = uid;
    }

    public static void game_setVersion(String version)
    {
        JNI.gVersion = version;
    }

    public static void game_setLogUrl(String url)
    {
        JNI.gLogUrl = url;
    }

    /**
     * Stored as a decimal string under "RegTime"; for example, 1500 becomes "1500".
     */
    public static void game_setRegistertime(int regtime)
    {
        Util.setValueForKey(context, "RegTime", regtime + "");
    }

    /**
     * Returns Util's value unless it is null, in which case defaultValue comes back unchanged; the
     * key and the chosen result are both logged.
     */
    public static String config_getStringForKey(String key, String defaultValue)
    {
        Log.i("JNI", "config_getStringForKey key:" + key);
        String value = Util.getConfigStringForKey(context, key, defaultValue);
        if (value != null)
            defaultValue = value;
        Log.i("JNI", "config_getStringForKey value:" + defaultValue);
        return defaultValue;
    }


    /**
     * bodyMsg can carry "goodsId|payCode". "abc|3" sets refPayCode to 3 and the goods id to "abc".
     * "|3" sets refPayCode to 3 and the goods id to null, because the separator is at index 0.
     * "abc" with no separator, or a null or empty value, leaves refPayCode at 1 and passes bodyMsg
     * on unchanged. A suffix that is not a number makes Integer.valueOf throw
     * NumberFormatException. An empty luaOrderId is stored as null, and a null result becomes "".
     */
    public static String pay_pay(int productQuantity, int prodid, int prodName, int prodPrice, String total_fee, String bodyMsg,
                                 int chargeType, int statusCode, String luaOrderId)
    {
        int refPayCode = 1;
        String payGoodsId = bodyMsg;
        if (bodyMsg != null && !"".equals(bodyMsg))
        {
            int separator = bodyMsg.indexOf("|");
            if (separator >= 0)
            {
                refPayCode = Integer.valueOf(bodyMsg.substring(separator + 1));
                if (separator - 1 >= 0)
                    payGoodsId = bodyMsg.substring(0, separator);
                else
                    payGoodsId = null;
            }
            PayAgent.setRefPayCode(refPayCode);
        } else
            PayAgent.setRefPayCode(refPayCode);
        if (luaOrderId != null && !"".equals(luaOrderId))
            PayAgent.setLuaOrderId(luaOrderId);
        else
            PayAgent.setLuaOrderId(null);
        String result = PayAgent.PayGoods(productQuantity, prodid, prodName, prodPrice, total_fee, payGoodsId, chargeType, statusCode);
        if (result == null)
            result = "";
        return result;
    }

    /**
     * Gives Lua an empty string instead of null when PayAgent has no list.
     */
    public static String pay_getEnableSmsPayGoodsIdList()
    {
        if (PayAgent.GoodsIDList == null)
            return "";
        return PayAgent.GoodsIDList;
    }

    public static boolean apk_install(String apkName, String apkPath)
    {
        if (apkName != null && apkName.equals("")) return false;
        return false;
    }

    /**
     * "weixin" is checked through the WeChat helper. Any other name goes to Util.isAppExist. Null
     * or empty returns false.
     */
    public static boolean apk_checkInstall(String schemes)
    {
        if (schemes == null || schemes.equals("")) return false;
        if (schemes.equals("weixin"))
            return WeChat.hasWeChat();
        else
            return Util.isAppExist(context, schemes);
    }

    /**
     * The op value is passed to WeChat unchanged, and its result is returned as is.
     */
    public static boolean share_text2WX(String text, int op)
    {
        return WeChat.shareText2WX(text, op);
    }

    public static boolean share_image2WX(String imgPath, int op)
    {
        return WeChat.shareImage2WX(imgPath, op);
    }


    public static boolean share_web2WX(String url, String title, String content, String imgPath, int op)
    {
        return WeChat.shareWeb2WX(url, title, content, imgPath, op);
    }

    /**
     * Returns true whatever happens in the call.
     */
    public static boolean share_web2QQ(String url, String title, String content, String imgPath)
    {
        QQ.share2Friends(title, content, imgPath, url);
        return true;
    }

    public static boolean share_web2QZone(String url, String title, String content, String imgPath)
    {
        QQ.share2QZone(title, content, imgPath, url);
        return true;
    }

    /**
     * Returns true once the request is handed to the web view; this does not confirm that it was
     * shown. A null or empty URL returns false. It needs init to have created instance.mWebview.
     */
    public static boolean webView_show(String url, float left, float top, float width, float height)
    {
        if (url == null || url.equals("")) return false;
        instance.mWebview.displayWebView(url, left, top, width, height);
        return true;
    }

    /**
     * Re-shows the existing web view and returns displayWebview's own result.
     */
    public static boolean webView_show()
    {
        return instance.mWebview.displayWebview();
    }

    /**
     * Has the same null and empty check as webView_show; true only means the URL was passed on.
     */
    public static boolean webView_updateUrl(String url)
    {
        if (url == null || url.equals("")) return false;
        instance.mWebview.updateURL(url);
        return true;
    }

    public static void webView_remove()
    {
        instance.mWebview.removeWebView();
    }

    public static String device_getVersion()
    {
        return Util.getVersion(context);
    }

    /**
     * Returns 0 when there is no context, package manager or package name, when there is no
     * package info, or when the lookup throws NameNotFoundException.
     */
    public static int device_getVersionCode()
    {
        int versionCode = 0;
        PackageInfo pinfo = null;
        try
        {
            if (context == null || context.getPackageManager() == null
                    || context.getPackageName() == null || context.getPackageName().equals("")) return 0;
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pinfo == null) return 0;
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return 0;
        }
        return versionCode;
    }

    public static int device_getOperator()
    {
        return Util.getOperator(context);
    }

    /**
     * Reads the active connection. Wi-Fi gives 1. Mobile is graded by subtype: LTE gives 4, UMTS,
     * HSPA+ and EVDO give 3, and GPRS, EDGE and CDMA give 2. Any other mobile subtype, or a type
     * that is neither Wi-Fi nor mobile such as ethernet, gives 0, and no active network gives -1.
     */
    public static int device_getApnType()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) return JNI.NETWORK_NOTHING;
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return JNI.NETWORK_WIFI;
        else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            switch (networkInfo.getSubtype())
            {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return JNI.NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return JNI.NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return JNI.NETWORK_4G;
                default:
                    return JNI.NETWORK_UNKNOWN;
            }
        }
        return JNI.NETWORK_UNKNOWN;
    }

    public static String device_getDeviceName()
    {
        return Build.MODEL;
    }

    public static String device_getDeviceInfo()
    {
        // The format is model, OS release and Util's resolution string, joined by "|", for example
        // "M1|9|1080x1920" if Util reports resolution that way.
        return Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Util.getResolution(context);
    }

    public static void device_setChannelId(int channelId)
    {
        Util.setChannelID(channelId);
    }

    public static int device_getChannelId()
    {
        return Util.getChannelID(context);
    }

    public static void device_setUdidPrex(String udidPrex)
    {
        gUdidPrex = udidPrex;
    }

    /**
     * The length is in milliseconds. API 26 and above builds a one-shot VibrationEffect at default
     * amplitude; older releases use the long-argument vibrate.
     */
    public static void device_vibrate(int VibrateTimeLen)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibe = VibrationEffect.createOneShot(VibrateTimeLen, VibrationEffect.DEFAULT_AMPLITUDE);
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(vibe);
            }
        } else {
            //deprecated in API 26
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(VibrateTimeLen);
        }
    }

    /**
     * type and user are ignored, and the result is always true.
     */
    public static boolean device_callService(int type, String user)
    {
        XiaoMiLy.callXiaomiFeedback();
        return true;
    }

    public static boolean device_camera(int type)
    {
        // Returns true as soon as the camera call returns, whatever its outcome.
        Camera.getInstance(context).showCamera(context, type);
        return true;
    }

    public static boolean device_notification(String title, String msg, int delay)
    {
        return JMNotificationManager.getInstance().addMessage(context, title, msg, delay);
    }

    public static boolean device_clearAllNotification()
    {
        return JMNotificationManager.getInstance().clearMessageList(context);
    }

    public static String device_getNotificationSent()
    {
        return JMNotificationManager.getInstance().getNotificationSentFromPreferences(context);
    }

    public static void device_clearNotificationSent()
    {
        JMNotificationManager.getInstance().clearNotificationSent(context);
    }

    public static String device_getNotificationClicked()
    {
        return JMNotificationManager.getInstance().getNotificationClickedFromPreferences(context);
    }

    public static void device_clearNotificationClicked()
    {
        JMNotificationManager.getInstance().clearNotificationClicked(context);
    }

    public static String device_getUserDataSavePath()
    {
        return Util.getSavePath(context);
    }

    /**
     * A null from Authorize becomes an empty string, so Lua always receives a string.
     */
    public static String device_getUUID(String key)
    {
        String value = Authorize.getInstance().getUUID(key);
        return (value == null) ? "" : value;
    }

    /**
     * A missing id becomes the text "null" before the prefix is added. With prefix "p", id "abc"
     * gives "p_abc" and a missing id gives "p_null".
     */
    public static String device_getUDID()
    {
        String udid = UUID.getUUID(context);
        if (udid == null) udid = "null";
        if (gUdidPrex != null && !gUdidPrex.isEmpty()) udid = gUdidPrex + "_" + udid;
        return udid;
    }

    /**
     * Like device_getUDID, a null id comes back as the text "null", but no prefix is applied.
     */
    public static String device_getIDFA()
    {
        String afid = UUID.getIDFA(context);
        if (afid == null) afid = "null";
        return afid;
    }

    public static boolean device_isSupportSmsPay()
    {
        return PayAgent.isSupportSmsPay();
    }

    public static boolean device_copyString(String copyString)
    {
        return Util.copyString(context, copyString);
    }

    public static String device_getPasteString()
    {
        return Util.getPasteString(context);
    }

    public static String device_getIMEI()
    {
        return Util.getIMEI(context);
    }

    public static String device_getPackageInfoStringForKey(String key, String defaultValue)
    {
        return Util.getPackageInfoStringForKey(context, key, defaultValue);
    }

    public static boolean device_setPackageInfoStringForKey(String key, String value)
    {
        return Util.setPackageInfoStringForKey(context, key, value);
    }

    public static void app_setUid(int uid)
    {
        PayAgent.setUid(uid);
    }

    public static boolean app_isNetworkConnected()
    {
        return NetUtil.isNetworkConnected(context);
    }

    public static int app_getNetworkType()
    {
        return NetUtil.getNetworkType(context);
    }

    public static void app_setLaunchTime(long launchTime)
    {
        JNI.LAUNCHTIME = launchTime;
    }

    /**
     * The difference in milliseconds is narrowed to int, so gaps over 2^31 ms (about 24.8 days)
     * wrap around. If app_setLaunchTime was never called, LAUNCHTIME is 0 and the whole epoch time
     * is narrowed.
     */
    public static int app_getLaunchDuration()
    {
        long nowtime = System.currentTimeMillis();
        return (int) (nowtime - JNI.LAUNCHTIME);
    }

    public static String app_getAppName()
    {
        String appName = Util.getAppName(context);
        return (appName == null) ? "" : appName;
    }

    public static String app_getPackageName()
    {
        return context.getPackageName();
    }

    public static String app_authorizeTypeList()
    {
        return Authorize.getInstance().getAuthorizeTypeList();
    }

    public static boolean app_isAuthorizeIniting()
    {
        return Authorize.getInstance().isAuthorizeIniting();
    }

    public static boolean app_isAuthorizeInitSuccess()
    {
        return Authorize.getInstance().isAuthorizeInitSuccess();
    }

    public static boolean app_isAuthorizeLogining()
    {
        return Authorize.getInstance().isAuthorizeLogining();
    }

    public static boolean app_isAuthorizeLoginSuccess()
    {
        return Authorize.getInstance().isAuthorizeLoginSuccess();
    }

    public static boolean app_isWaitAuthorizeLogin()
    {
        return Authorize.getInstance().isWaitAuthorizeLogin();
    }

    /**
     * Null nickname and head URL values are both mapped to empty strings for Lua.
     */
    public static String app_getChannelNickname()
    {
        String nickname = Authorize.getInstance().getNickname();
        return (nickname == null) ? "" : nickname;
    }

    public static String app_getChannelHeadUrl()
    {
        String url = Authorize.getInstance().getHeadUrl();
        return (url == null) ? "" : url;
    }

    public static boolean customized_isLaunchFromCenter()
    {
        return Authorize.getInstance().isLaunchFromCenter();
    }

    public static int app_getMuteStatus()
    {
        return Authorize.getInstance().getMuteStatus();
    }

    public static boolean app_exit()
    {
        return XiaoMiLy.doXiaomiExit(context);
    }

    public static boolean app_showExit()
    {
        return Authorize.getInstance().showExit();
    }

    public static boolean app_showLogin()
    {
        return Authorize.getInstance().showLogin();
    }

    public static void app_authorizeLoginWithType(int authorizeType)
    {
        Authorize.getInstance().authorizeLoginWithType(authorizeType);
    }

    public static boolean app_authorizeDidEnterScene(int sceneTag)
    {
        return Authorize.getInstance().authorizeDidEnterScene(sceneTag);
    }

    public static boolean customized_openGameCenter()
    {
        return Authorize.getInstance().openGameCenter();
    }

    public static boolean customized_openKyy(String res_type, String res_name)
    {
        return Authorize.getInstance().openKyy(res_type, res_name);
    }


    public static boolean update_isSupportUpdate()
    {
        return UpdateAPK.getInstance().isSupportUpdate();
    }

    public static boolean update_isDidDownload()
    {
        return UpdateAPK.getInstance().isDidDownload();
    }

    public static void update_pauseDownload()
    {
        UpdateAPK.getInstance().pauseDownload();
    }

    public static void update_resumeDownload()
    {
        UpdateAPK.getInstance().resumeDownload();
    }

    public static boolean update_isDownloading()
    {
        return UpdateAPK.getInstance().isDownloading();
    }

    /**
     * update_setWifiOnlyDownload below calls the same setter, and update_setSilenceDownload
     * likewise mirrors update_setSilentDownload.
     */
    public static void update_setWifiOnly(boolean isWifi)
    {
        UpdateAPK.getInstance().setWifiOnly(isWifi);
    }

    /**
     * Returns true after starting the download; success or failure is read later through
     * update_isDownloading, update_isDidDownload and update_getCurProgress.
     */
    public static boolean update_download(String url, String title)
    {
        UpdateAPK.getInstance().downloadUpdate(url, title);
        return true;
    }

    public static void update_setSilentDownload(boolean isSilentDownload)
    {
        UpdateAPK.getInstance().setSilentDownload(isSilentDownload);
    }

    public static boolean update_isSilentDownload()
    {
        return UpdateAPK.getInstance().isSilentDownload();
    }

    public static boolean update_install()
    {
        UpdateAPK.getInstance().installUpdate();
        return true;
    }

    public static String update_getDownloadedPath(String url, String title)
    {
        return UpdateAPK.getInstance().getDownloadedPath(url, title);
    }

    public static int update_getCurProgress()
    {
        return UpdateAPK.getInstance().getCurProgress();
    }

    public static void update_setWifiOnlyDownload(boolean isWifi)
    {
        UpdateAPK.getInstance().setWifiOnly(isWifi);
    }

    public static void update_setSilenceDownload(boolean isSilentDownload)
    {
        UpdateAPK.getInstance().setSilentDownload(isSilentDownload);
    }

    public static void speech_startRecord()
    {
        SpeechRecorder.getInstance().startRecord();
    }

    public static void speech_stopRecord(boolean isCancel)
    {
        SpeechRecorder.getInstance().stopRecord(isCancel);
    }

    public static String device_getExternalStorageDirectory()
    {
        // Only builds the path string by appending a fixed subfolder to the external storage root;
        // the directory is not created here.
        return Environment.getExternalStorageDirectory().toString() + "/ddz/image/";
    }

    public static void update_player_info(String key, String value)
    {
        Authorize.getInstance().updatePlayerInfo(key, value);
    }

    public static void update_player_more_info(String key1, String value1, String value)
    {
        Authorize.getInstance().updatePlayerMoreInfo(key1, value1, value);
    }

    /**
     * Returns false before doing anything when the market package is not installed or the deep
     * link is null. Otherwise it opens a VIEW intent bound to that package, with
     * FLAG_ACTIVITY_NEW_TASK set for the launch from the activity.
     */
    public static boolean rateToMarketApp(String marketDeepLink, String marketPackageName)
    {
        if (!isApplicationExist(marketPackageName))
            return false;
        else {
            if(marketDeepLink == null){
                return false;
            }
            Uri uri = Uri.parse(marketDeepLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (marketPackageName != null) {
                intent.setPackage(marketPackageName);
            }
            context.startActivity(intent);
            return true;
        }

    }

    /**
     * This is a linear scan over every installed package. On Android 11 and later the list holds
     * only packages visible to this app: the manifest's queries make the launchable apps visible.
     */
    public static boolean isApplicationExist(String packageName)
    {
        // Flags 0 asks only for basic package info, which is all the name comparison needs.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos == null) return false;

        for (int i = 0; i < packageInfos.size(); ++i)
        {
            // Matches the package name exactly and case-sensitively, and stops at the first hit.
            if (packageName.equals(packageInfos.get(i).packageName)) return true;
        }
        return false;
    }

    /**
     * These ad methods have no body and return at once; the ones below log and, where shown,
     * forward to AdUtil.
     */
    public static void ad_setAdUserProtocolAgreeState(boolean agreeState) {}
    public static void ad_loadBanner(String url, int sdk){}
    public static void ad_loadAndShowBanner(int adID, float x, float y, float width, float height){}
    public static void ad_setBannerVisible(int adID, boolean visible){}
    public static void ad_loadNative(){
        Log.i("JNI", "ad_loadNative");
    }
    public static void ad_loadAndShowNative(int adID, String posid){Log.i("JNI", "ad_loadAndShowNative");}
    public static void ad_setNativeVisible(int adID, boolean visible){
        AdUtil.setNativeVisible(adID, visible);
    };
    public static boolean ad_clearNative(int adId){
        Log.i("JNI", "ad_clearNative");
        AdUtil.clearNative(adId);
        return true;
    }
    public static void ad_showNative(String posid){
        Log.i("JNI", "ad_showNative");
        AdUtil.loadAndShowNative(posid);
    }

    /**
     * The sdk argument is ignored by both banner calls.
     */
    public static void ad_showBanner(int sdk){
        AdUtil.showBanner();
    }
    public static void ad_clearBanner(int sdk){
        AdUtil.hideBanner();
    }

    public static void ad_loadAndShowInterstitial(int adId, int sdk) //adId 位置id sdk 渠道
    {
        Log.i("JNI","ad_loadAndShowInterstitial");
    }
    public static void ad_loadInterstitial(int adId) //adId 位置id 加载广告
    {
        Log.i("JNI","ad_loadInterstitial => " + adId);
    }
    /**
     * Of the three interstitial methods, only this one reaches AdUtil, passing both adId and sdk
     * to loadAndShowInterstitial.
     */
    public static void ad_showInterstitial(int adId, int sdk)  //播放广告
    {
        Log.i("JNI","ad_showInterstitial => " + sdk);
        AdUtil.loadAndShowInterstitial(adId,sdk);
    }
    /**
     * Logs and returns true without touching AdUtil.
     */
    public static boolean ad_clearInterstitial() //清理内插广告
    {
        Log.i("JNI","ad_clearInterstitial");
        return true;
    }

    /**
     * AdUtil's numeric SDK id is turned into a decimal string for Lua.
     */
    public static  String ad_getSurportSdkIds(){
        Log.i("JNI", "ad_getSurportSdkIds");
        return AdUtil.getSdkId() + "";
    }
    public static String ad_getSurportAdTypes(){
        Log.i("JNI", "ad_getSurportAdTypes");
        return AdUtil.getSurportAdTypes();
    }

    /**
     * Logs, then passes key and value through to AdUtil.setCustParams.
     */
    public static void ad_setTopOnParams(int key, int value){
        Log.i("JNI", "ad_setTopOnParams");

        AdUtil.setCustParams(key, value);
    }

    public static void ad_loadAndShowVideo(int sdk){
        Log.i("JNI", "ad_loadAndShowVideo");
        AdUtil.loadAndShowVideo(sdk);
    }
    /**
     * The sdk argument is ignored, and loadVideo always receives false.
     */
    public static void ad_loadVideo(int sdk){
        Log.i("JNI", "ad_loadVideo");
        AdUtil.loadVideo(false);
    }
    public static void ad_showVideo(int sdk){
        Log.i("JNI", "ad_showVideo");
        AdUtil.showVideo();
    }
    /**
     * Unlike the other video calls, this returns AdUtil's result instead of a fixed value.
     */
    public static boolean ad_clearVideo(int sdk){
        Log.i("JNI", "ad_clearVideo");
        return AdUtil.clearVideo();
    }

    public static void ad_loadAndShowSplash(){
        Log.i("JNI", "ad_loadAndShowSplash");
        AdUtil.loadAndShowSplash();
    }

    public static void ad_clearAll(){
        Log.i("JNI", "ad_clearAll");
        AdUtil.clearAll();
    }

    public static void ad_showCPLAdList(){
        Log.i("JNI", "ad_showCPLAdList");
        AdUtil.showCPLAdList();
    }

    /**
     * Converts a dp value to pixels with NativeUtil, using the activity from init.
     */
    public static int native_dip2px(int dip){
        return NativeUtil.dpToPx(context, dip);
    }

    public static boolean ad_getIsHasSdk(String sdkName){
        return AdUtil.getIsHasSdk(sdkName);
    }

    /**
     * Always false.
     */
    public static boolean ad_isSpecifyPhone(){
        return false;
    }

    /**
     * The st_ methods have empty bodies, so their calls return with no effect.
     */
    public static void st_buy(int item, int amount, int price)
    {
    }

    public static void st_use(int item, int amount, int price)
    {
    }

    public static void st_bonus(int virtualCurrencyAmount, int reason, int source, int jobid)
    {
    }

    public static void st_pay(int currencyAmount, int currencyType, int virtualCurrencyAmount, int paychannel, int paytype)
    {
    }

    public static void st_setUserLevel(int level)
    {
    }

    public static void st_setUserInfo(String userid, int gender, int age, String country)
    {
    }

    public static void st_onProfileSignIn(String provider, String puid)
    {
    }

    /**
     * Hands off directly to Authorize.goToSocialCenter.
     */
    public static void app_goToSocialCenter()
    {
        Authorize.getInstance().goToSocialCenter();
    }

    public static void st_event(String features, String id)
    {
    }

    public static void st_beginEvent(String features, String id)
    {
    }

    public static void st_endEvent(String features, String id)
    {
    }

    public static void st_beginLogPageView(String pagename)
    {
    }

    public static void st_endLogPageView(String pagename)
    {
    }

    public static void pay_setWechat(String wechat)
    {
    }

    /**
     * Posted with runOnUiThread, because Toast must be created on a thread with a Looper and a
     * script call may come from another thread.
     */
    public static void device_toast(final String toast)
    {
        context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(JNI.context, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The value is stored even when it is neither 1 nor 2; in that case no orientation is
     * requested.
     */
    public static void device_setOrientation(int orientation)
    {
        screenOrientation = orientation;
        if (orientation == 1)
        {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == 2)
        {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void pay_setGoodsJfidListString(String goodsJfidListString)
    {
    }

    /**
     * The push tag and alias methods have empty bodies.
     */
    public static void device_addPushAlias(String alias, String aliasType)
    {
    }

    public static void device_getPushTags()
    {
    }

    public static void device_addPushTags(String tags)
    {
    }

    public static void device_deletePushTags(String tags)
    {
    }

    public static void device_getPushWeightedTags()
    {
    }

    public static void device_addPushWeightedTags(String weightedTags)
    {
    }

    public static void device_deletePushWeightedTags(String weightedTags)
    {
    }

    /**
     * Always returns an empty token.
     */
    public static String device_getPushToken()
    {
        return "";
    }

    /**
     * Starts the XiaoMiLy login flow with the activity from init.
     */
    public static void app_authorizeXiaomi()
    {
        XiaoMiLy.doXiaomiLogin(context);
    }

    /**
     * Logged at info level under the tag "device_logcat".
     */
    public static void device_logcat(String msg)
    {
        Log.i("device_logcat", msg);
    }

    public static void device_setPushAlias(String alias, String aliasType)
    {
    }

    public static void device_deletePushAlias(String alias, String aliasType)
    {
    }

    public static void device_setResVersion(String version)
    {
    }
}
