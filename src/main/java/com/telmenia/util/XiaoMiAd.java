/*
 * Wraps a mediation ad SDK for one activity. It initialises the SDK, preloads a rewarded video and
 * two kinds of full-screen interstitial, and shows banner and native feed ads in overlay views
 * that it adds to the activity. All state is static and shared, so initMiMoNewSdk must run first:
 * it stores the context, the activity and the slot ids, and it creates the two overlay layouts
 * that the banner and native code draw into. The rewarded, image and video types share one path: a
 * request guarded by a loading flag stores the loaded ad in a LiveData cache, a show call takes it
 * from there, and the close handler requests the next one. Banner and native requests are instead
 * held back for 30 seconds after the user closes one. Events reach the host through AdUtil.SendMsg
 * as "pos##type##0" strings, and reach AdUtil.sendRlAdLog as an event code, a position and a type
 * code.
 */
package com.telmenia.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Static-only holder; nothing here creates an instance, and every method reads the shared fields
 * below.
 */
public class XiaoMiAd {
    public static String TAG = "XiaoMiAd";
    /**
     * Set by initMiMoNewSdk; every request, show and clear path dereferences these, so that method
     * must run before any other.
     */
    public static Context pContext;
    public static Activity pActivity;
    /**
     * Loader for the current rewarded request; a new one is created on every requestRewardAd.
     */
    private static MMAdRewardVideo mAdRewardVideo;
    /**
     * Holds the one loaded rewarded ad; non-null means ready to show. onAdShown sets it back to
     * null, so one loaded ad is shown at most once.
     */
    private static  MutableLiveData<MMRewardVideoAd> mRewardAd = new MutableLiveData<MMRewardVideoAd>();
    /**
     * True from the start of a load until either load callback runs. A second requestRewardAd in
     * that window returns at once, so at most one rewarded load is in flight.
     */
    private static boolean bLoadRewardAd = false;
    /**
     * Image and video interstitials each have their own cache, loader and loading flag, following
     * the same rules as the rewarded fields above.
     */
    private static MutableLiveData<MMFullScreenInterstitialAd> mImageInsertAd = new MutableLiveData<MMFullScreenInterstitialAd>();
    private static MMAdFullScreenInterstitial mImageFullScreenInterstitialAd;
    private static boolean bLoadImageInsertAd = false;
    private static MMAdFullScreenInterstitial mVideoFullScreenInterstitialAd;
    private static MutableLiveData<MMFullScreenInterstitialAd> mVideoInsertAd = new MutableLiveData<MMFullScreenInterstitialAd>();
    private static boolean bLoadVideoInsertAd = false;
    private static boolean bLoadBannerAd = false;
    /**
     * Slot ids read from the SDK config by initMiMoNewSdk; each ad type loads from its own id.
     */
    private static String RewardId = "";
    private static String InsertId = "";
    private static String FullAvId = "";
    private static String BannerId = "";
    private static String NativeId = "";

    /**
     * Event codes passed as the first argument of AdUtil.sendRlAdLog, one per lifecycle event.
     */
    private static int LOGID_AD_LOADED = 9;
    private static int LOGID_AD_SHOWED = 6;
    private static int LOGID_AD_CLICKED = 7;
    private static int LOGID_AD_PLAYEND = 8;
    private static int LOGID_AD_REWARDED = 4;
    private static int LOGID_AD_CLOSED = 3;
    private static int LOGID_AD_FAIL = 5;

    /**
     * Shared by the image and the video interstitial. It holds whatever the most recent of the two
     * requests wrote. The close handlers send the shown position instead.
     */
    private static String gInsertParams = "";

    /**
     * Millisecond times of the last banner dismissal and native close. The initial 0 lets the
     * first request of each kind pass the 30-second check.
     */
    private static long mBannerCloseTime = 0L;
    private static long mNativeCloseTime = 0L;

    /**
     * mBannerLayout is created once at init and anchored to the bottom of the screen. mContainer
     * is the child frame that the SDK renders each banner into, and it is replaced on every banner
     * request.
     */
    private static MMAdBanner mAdBanner;
    private static MMBannerAd mBannerAd;
    private static ViewGroup mContainer;
    private static LinearLayout mBannerLayout;

    /**
     * Full-size overlay that receives the native ad view; hideNativeAd empties it.
     */
    private static FrameLayout mNativeLayout;
    private static MMAdFeed mmAdFeed;

    /**
     * Current feed ad. renderAd reads it after the load callback sets it, and hideNativeAd
     * destroys it and clears it.
     */
    private static MutableLiveData<MMFeedAd> mAd = new MutableLiveData<MMFeedAd>();
    /**
     * Position parsed from the last native request's params; all native logs use it. If parsing
     * fails it keeps its previous value.
     */
    private static int gNativePosId = 0;
    /**
     * Pixel distance from the top of the screen at which the native ad content is placed; computed
     * in loadAndShowNativeAd.
     */
    private static int mNativeOffsetY = 0;
    /**
     * Reset by each renderAd so that only the first onAdShown of a render is logged.
     */
    private static boolean mNativeShowed = false;
    /**
     * Must be called once, with the host activity, before any other method; later calls would add
     * a second pair of overlay layouts.
     */
    public static void initMiMoNewSdk(Context cct, Activity act){
        pContext = cct;
        pActivity = act;

        final String appId = Util.getSDKConfigForKey(pActivity, "appId");
        final String appName = Util.getSDKConfigForKey(pActivity, "appName");

        RewardId = Util.getSDKConfigForKey(pActivity, "videoId");
        InsertId = Util.getSDKConfigForKey(pActivity, "insertId");
        FullAvId = Util.getSDKConfigForKey(pActivity, "fVideoId1");
        BannerId = Util.getSDKConfigForKey(pActivity, "bannerId");
        NativeId = Util.getSDKConfigForKey(pActivity, "nativeId");
        // Debug and staging are both off. Preloading only starts once the SDK reports success; on
        // failure nothing is preloaded and the later show calls find empty caches.
        MiMoNewSdk.init(cct, appId, appName, new MIMOAdSdkConfig.Builder().setDebug(false).setStaging(false).build(), new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "初始化 小米广告 成功");
                // Preloads use position 0 and no auto-show, so each ad waits in its cache until a
                // show call supplies the real position.
                XiaoMiAd.requestRewardAd(0, false);
                XiaoMiAd.requestImageInsertAd(false, 0);
                XiaoMiAd.requestVideoInsertAd(false, 0);
            }

            @Override
            public void onFailed(int i) {
                Log.d(TAG, "初始化 小米广告 失败 code = " + i);
            }
        });

        // Banners stack vertically in this full-width, wrap-content strip pinned to the bottom of
        // the content view.
        mBannerLayout = new LinearLayout(pActivity);
        mBannerLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        act.addContentView(mBannerLayout, params);

        // Added after the banner strip, so the native overlay is drawn above it and covers the
        // whole content area.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNativeLayout = new FrameLayout(cct);
        act.addContentView(mNativeLayout, params1);
    }

    /**
     * Returns a new config on every call, so a caller can change fields (the reward activity,
     * banner sizes) without affecting other requests.
     */
    public static MMAdConfig getAdConfigInfo(){
        MMAdConfig mi = new MMAdConfig();
        mi.supportDeeplink = true;
        mi.imageWidth = 1080;
        mi.imageHeight = 1920;
        mi.viewWidth = 1080;
        mi.viewHeight = 1920;
        return mi;
    }


    /**
     * Loads one rewarded ad into mRewardAd. With iShow true it shows the ad as soon as it loads
     * and reports load failures to the host; with iShow false, failures only go to the log
     * channel.
     */
    public static void requestRewardAd(final int adPos,
                                       final boolean iShow ){

        if(bLoadRewardAd)
            return;
        bLoadRewardAd = true;

        MMAdConfig mi = getAdConfigInfo();
        mi.setRewardVideoActivity(pActivity);
        // One reward unit per view; the user id comes from XiaoMiLy.
        mi.rewardCount = 1;
        mi.rewardName = "奖励";
        mi.userId = XiaoMiLy.getXmUserId();
        mAdRewardVideo = new MMAdRewardVideo(pContext, RewardId);
        mAdRewardVideo.onCreate();
        // Message parameter for this request; for example adPos 2 gives "2##1##0".
        final String paramsStr = adPos + "##1##" + 0;
        mAdRewardVideo.load( mi, new MMAdRewardVideo.RewardVideoAdListener() {

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {

                // Cleared on every outcome, before any show, so a later request is never blocked
                // by this one.
                bLoadRewardAd = false;

                if(mmRewardVideoAd != null){
                    Log.d(TAG, "小米 激励广告 加载成功");
                    mRewardAd.setValue(mmRewardVideoAd);

                    if(iShow)
                        showRewardAd(adPos);

                    AdUtil.sendRlAdLog(LOGID_AD_LOADED, adPos, 1);
                }
                else{
                    Log.d(TAG, "小米 激励广告 没有广告");
                    // A null ad in a success callback counts as no fill; the host hears about it
                    // only when it asked for an immediate show.
                    if(iShow)
                        AdUtil.SendMsg("ad.videoLoaded", paramsStr, 500, "没有广告填充( -100 )");
                }


            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                bLoadRewardAd = false;

                Log.d(TAG, "小米 激励广告 加载失败 code=" + mmAdError.errorCode + "; msg="+mmAdError.errorMessage);

                if(iShow)
                    AdUtil.SendMsg("ad.videoLoaded", paramsStr, 500, mmAdError.errorMessage+"("+mmAdError.errorCode+")");
                //请求失败码
                AdUtil.sendRlAdLog(LOGID_AD_FAIL, adPos, 1, "load fail:" + mmAdError.errorMessage+"("+mmAdError.errorCode+")", null);
            }
        } );
    }
    /**
     * Posts showRewardAd to the UI thread. MutableLiveData.setValue must run on the main thread,
     * so callers on other threads should use this variant.
     */
    public static void showRewardAdEx(final int adPos) {
        pActivity.runOnUiThread( new Runnable(){
            @Override
            public void run() {
                showRewardAd(adPos);
            }
        });
    }

    /**
     * Does nothing when no ad is cached; callers can check boolHaveCacheRewardAd first. The
     * listener is attached on each show, so every event is reported under this call's adPos.
     */
    public static void showRewardAd(final int adPos)
    {
        MMRewardVideoAd ad = mRewardAd.getValue();
        if(ad != null){
            final String paramsStr = adPos + "##1##" + 0;

            ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    mRewardAd.setValue(null);
                    // The shown message carries three extra zero fields; for adPos 2 it is
                    // "2##1##0##0##0##0". The log below carries a JSON object whose four fields
                    // are fixed values.
                    AdUtil.SendMsg("ad.videoShowed", paramsStr + "##0##0##0", 200, null);
                    JSONObject object = new JSONObject();
                    try {
                        object.putOpt("preEcpm", 0);
                        object.putOpt("ptfId", 0);
                        object.putOpt("ritId", 0);
                        object.putOpt("unit", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AdUtil.sendRlAdLog(LOGID_AD_SHOWED, adPos, 1, "", object);

                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    AdUtil.SendMsg("ad.videoClicked", paramsStr, 200, null);
                    AdUtil.sendRlAdLog(LOGID_AD_CLICKED, adPos, 1);
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    Log.d(TAG, "广告错误:" + mmAdError.toString());
                    // A display error reuses the load-result channel with code 500, so the host
                    // handles it like a failed load.
                    AdUtil.SendMsg("ad.videoLoaded", paramsStr, 500, mmAdError.errorCode+":"+mmAdError.errorMessage);
                    AdUtil.sendRlAdLog(LOGID_AD_FAIL, adPos, 1, "show fail", null);
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    AdUtil.SendMsg("ad.videoRewarded", paramsStr, 200, null);
                    AdUtil.sendRlAdLog(LOGID_AD_REWARDED, adPos, 1);
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    AdUtil.SendMsg("ad.videoClosed", paramsStr, 200, null);
                    //加载下一个广告
                    requestRewardAd(0, false);
                    AdUtil.sendRlAdLog(LOGID_AD_CLOSED, adPos, 1);

                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    AdUtil.SendMsg("ad.videoPlayEnd", paramsStr, 200, null);
                    AdUtil.sendRlAdLog(LOGID_AD_PLAYEND, adPos, 1);
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {

                }
            });

            ad.showAd(pActivity);

        }

    }

    /**
     * True only while a loaded ad has not yet been shown.
     */
    public static boolean boolHaveCacheRewardAd() {
        MMRewardVideoAd ad = mRewardAd.getValue();
        return ad != null;
    }

    public static void createRewardAd(String pos)
    {

    }


    /**
     * Same flow as requestRewardAd, using the InsertId slot and type code 3, but no load result is
     * ever sent to the host through SendMsg.
     */
    public static void requestImageInsertAd(final Boolean isShow, final int posId)
    {
        if(bLoadImageInsertAd)
            return;
        bLoadImageInsertAd = true;
        gInsertParams = posId+"##3##"+0;
        final MMAdConfig mi = getAdConfigInfo();
        mi.setInsertActivity(pActivity);
        mImageFullScreenInterstitialAd = new MMAdFullScreenInterstitial(pContext, InsertId);
        mImageFullScreenInterstitialAd.onCreate();
        mImageFullScreenInterstitialAd.load(mi, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                bLoadImageInsertAd = false;
                if(mmFullScreenInterstitialAd != null){
                    Log.d(TAG, "小米 插屏图片 加载成功");
                    mImageInsertAd.setValue(mmFullScreenInterstitialAd);
                    if (isShow) {
                        showImageInsertAd(posId);
                    }
                    // The load and load-failure logs always use position 0, whatever posId is.
                    AdUtil.sendRlAdLog(LOGID_AD_LOADED, 0, 3);
                }
                else{
                    Log.d(TAG, "小米 插屏图片 没有广告");
                }

            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                bLoadImageInsertAd = false;
                Log.d(TAG, "小米 插屏图片 加载失败 code=" + mmAdError.errorCode + "; msg="+mmAdError.toString());
                //请求失败码
                AdUtil.sendRlAdLog(LOGID_AD_FAIL, 0, 3, "load fail:" + mmAdError.errorMessage+"("+mmAdError.errorCode+")", null);
            }
        });
    }

    /**
     * Posts showImageInsertAd to the UI thread, for the same LiveData reason as showRewardAdEx.
     */
    public static void showImageInsertAdEx(final int posId){
        pActivity.runOnUiThread( new Runnable(){
            @Override
            public void run() {
                showImageInsertAd(posId);
            }
        });
    }

    /**
     * No-op when nothing is cached. The cache is cleared on display; on close the next ad is
     * requested with position 0 and the host gets "ad.videoClosed".
     */
    public static void showImageInsertAd(final int posId){
        MMFullScreenInterstitialAd ad = mImageInsertAd.getValue();
        if(ad != null){

            ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    mImageInsertAd.setValue(null);
                    AdUtil.sendRlAdLog(LOGID_AD_SHOWED, posId, 3,"", null);
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    AdUtil.sendRlAdLog(LOGID_AD_CLICKED, posId, 3);
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    AdUtil.sendRlAdLog(LOGID_AD_PLAYEND, posId, 3);
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    //加载下一个广告
                    requestImageInsertAd(false, 0);
                    AdUtil.SendMsg("ad.videoClosed",  posId+"##3##"+0, 200, null);
                    AdUtil.sendRlAdLog(LOGID_AD_CLOSED, posId, 3);
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {

                }
            });

            ad.showAd(pActivity);

        }

    }

    /**
     * Same check as boolHaveCacheRewardAd, but it also logs which branch was taken.
     */
    public static boolean boolHaveCacheImageInsertAd() {
        MMFullScreenInterstitialAd ad = mImageInsertAd.getValue();
        if(ad != null)
        {
            Log.d(TAG, "小米 插屏图片 有缓存");
            return true;
        }
        else{
            Log.d(TAG, "小米 插屏图片 没有缓存");
            return false;
        }


    }
    /**
     * The video interstitial mirrors the image one, but it uses the FullAvId slot, type code 4 and
     * its own cache and flag.
     */
    public static void requestVideoInsertAd(final Boolean isShow, final int posId) {

        if(bLoadVideoInsertAd)
            return;
        bLoadVideoInsertAd = true;
        gInsertParams = posId+"##4##"+0;

        final MMAdConfig mi = getAdConfigInfo();
        mi.setInsertActivity(pActivity);
        mVideoFullScreenInterstitialAd = new MMAdFullScreenInterstitial(pContext, FullAvId);
        mVideoFullScreenInterstitialAd.onCreate();
        mVideoFullScreenInterstitialAd.load(mi, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {


            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                bLoadVideoInsertAd = false;

                Log.d(TAG, "小米 全屏视频 加载失败 code=" + error.errorCode + "; msg="+error.toString());
                //请求失败码
                AdUtil.sendRlAdLog(LOGID_AD_FAIL, 0, 4,  "load fail:" + error.errorMessage+"("+error.errorCode+")", null);
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                bLoadVideoInsertAd = false;

                if(mmFullScreenInterstitialAd != null){
                    Log.d(TAG, "小米 全屏视频 加载成功");
                    mVideoInsertAd.setValue(mmFullScreenInterstitialAd);
                    if (isShow) {
                        showVideoInsertAd(posId);
                    }
                    AdUtil.sendRlAdLog(LOGID_AD_LOADED, 0, 4);
                }
                else{
                    Log.d(TAG, "小米 全屏视频 没有广告");
                }
            }
        });
    }
    /**
     * Posts showVideoInsertAd to the UI thread.
     */
    public static void showVideoInsertAdEx(final int posId){
        pActivity.runOnUiThread( new Runnable(){
            @Override
            public void run() {
                showVideoInsertAd(posId);
            }
        });
    }

    /**
     * Same show rules as showImageInsertAd, with type code 4 in every log and message.
     */
    public static void showVideoInsertAd(final int posId) {
        MMFullScreenInterstitialAd ad = mVideoInsertAd.getValue();
        if(ad != null){

            ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    mVideoInsertAd.setValue(null);
                    AdUtil.sendRlAdLog(LOGID_AD_SHOWED, posId, 4,"", null);
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    AdUtil.sendRlAdLog(LOGID_AD_CLICKED, posId, 4);
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    AdUtil.sendRlAdLog(LOGID_AD_PLAYEND, posId, 4);
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    //加载下一个广告
                    requestVideoInsertAd(false, 0);
                    AdUtil.SendMsg("ad.videoClosed",  posId+"##4##"+0, 200, null);
                    AdUtil.sendRlAdLog(LOGID_AD_CLOSED, posId, 4);
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {

                }
            });

            ad.showAd(pActivity);

        }
    }

    public static boolean boolHaveCacheVideoInsertAd(){
        MMFullScreenInterstitialAd ad = mVideoInsertAd.getValue();
        return ad != null;
    }

    /**
     * Returns during the cool-down: if the banner was dismissed at time t, a request at t+20000 ms
     * returns and one at t+30000 ms goes ahead. It also returns while a banner load is in flight.
     */
    public static void requestBannerAd(){
        if( (System.currentTimeMillis()-mBannerCloseTime) < 30*1000 )
            return;
        if(bLoadBannerAd)
            return;
        bLoadBannerAd = true;

        // Removes the old container and destroys the previous banner, on the UI thread, before a new
        // one is created.
        clearBannerAd();
        mAdBanner = new MMAdBanner(pContext, BannerId);
        mAdBanner.onCreate();

        // Posted after clearBannerAd's runnable on the same UI queue, so the old banner is
        // destroyed before this one swaps in a new container and starts loading into it.
        pActivity.runOnUiThread( new Runnable(){
            @Override
            public void run() {

                if(mContainer != null)
                    mBannerLayout.removeView(mContainer);

                mContainer = new FrameLayout(pActivity);
                mBannerLayout.addView(mContainer);

                Log.d(TAG, "小米 banner requestBannerAd");

                MMAdConfig adConfig = getAdConfigInfo();
                // Banner sizes replace the full-screen defaults from getAdConfigInfo.
                adConfig.imageWidth = 640;
                adConfig.imageHeight = 320;
                adConfig.viewWidth = 600;
                adConfig.viewHeight = 90;

                adConfig.setBannerContainer(mContainer);
                adConfig.setBannerActivity(pActivity);

                mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {

                    @Override
                    public void onBannerAdLoadError(MMAdError mmAdError) {
                        bLoadBannerAd = false;
                        Log.d(TAG, "小米 banner: " + mmAdError.errorMessage + "(" + mmAdError.errorCode + ")");
                        AdUtil.sendRlAdLog(LOGID_AD_FAIL, 0, 7, "load fail:" + mmAdError.errorMessage + "(" + mmAdError.errorCode + ")", null);
                    }

                    @Override
                    public void onBannerAdLoaded(List<MMBannerAd> list) {
                        bLoadBannerAd = false;
                        // Only the first banner of the list is used. A null or empty list shows
                        // nothing and logs nothing, though the loading flag is still cleared.
                        if (list != null && list.size() > 0) {
                            mBannerAd = list.get(0);
                            Log.d(TAG, "小米 banner load success");
                            AdUtil.sendRlAdLog(LOGID_AD_LOADED, 0, 7);

                            //使用回调接口来监听广告事件
                            showBannerAd();

                        }
                    }
                });
            }
        });
    }
    /**
     * Renders the banner stored by the load callback into the container that was passed to the
     * SDK. A dismissal starts the 30-second cool-down that requestBannerAd checks.
     */
    public static void showBannerAd(){
        mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdDismissed() {
                Log.d(TAG, "小米 banner dismiss");
                mBannerCloseTime = System.currentTimeMillis();
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "小米 banner clicked");
                AdUtil.sendRlAdLog(LOGID_AD_CLICKED, 0, 7);
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "小米 banner show");
                AdUtil.sendRlAdLog(LOGID_AD_SHOWED, 0, 7, "", null);
            }

            @Override
            public void onAdRenderFail(int i, String s) {
                Log.d(TAG, "小米 banner fail: code=" + i + "; " + s);
            }
        });
    }
    /**
     * Posts the removal to the UI thread, because removeView touches the view hierarchy.
     */
    public static void clearBannerAd(){
        pActivity.runOnUiThread( new Runnable(){
            @Override
            public void run() {
                hideBannerAd();
            }
        });
    }
    /**
     * Must run on the UI thread; callers go through clearBannerAd.
     */
    private static void hideBannerAd(){
        if(mContainer != null)
            mBannerLayout.removeView(mContainer);
        if(mBannerAd != null)
            mBannerAd.destroy();
    }

    /**
     * Checks only the 30-second close cool-down and has no loading flag, so every call that passes
     * replaces the current native ad with a new load.
     */
    public static void requestNativeAd(final String params)
    {
        if( (System.currentTimeMillis()-mNativeCloseTime) < 30*1000 ){
            Log.i(TAG, "time limit");
            return;
        }

        pActivity.runOnUiThread( new Runnable(){
            @Override
            public void run() {
                loadAndShowNativeAd(params);
            }
        });
    }

    /**
     * Runs on the UI thread. It removes and destroys any shown native ad, parses the params,
     * computes the vertical offset and starts the load.
     */
    private static void loadAndShowNativeAd(String params){

        hideNativeAd();

        // Built from the application context, not the activity.
        mmAdFeed = new MMAdFeed(pActivity.getApplication(), NativeId);
        mmAdFeed.onCreate();

        // Used when params has no heightScale, or when parsing fails before it is read, for example
        // when params is not JSON or has no positionId. In that case gNativePosId also keeps its
        // previous value.
        double heightScale = 0.3;
        // Expects JSON such as {"positionId":5,"heightScale":0.25}. A missing positionId throws
        // before heightScale is read, so 0.3 is used.
        try {
            JSONObject obj = new JSONObject(params);
            gNativePosId = obj.getInt("positionId");
            double xScale = obj.optDouble("xScale");
            double yScale = obj.optDouble("yScale");
            double widthScale = obj.optDouble("widthScale");
            heightScale = obj.optDouble("heightScale", heightScale);
        }catch (Exception ex){
        }
        DisplayMetrics metrics = new DisplayMetrics();
        pActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The ad sits in the bottom heightScale share of the real screen height; for a height of
        // 2000 and a scale of 0.25 the offset is 2000 - 500 = 1500.
        mNativeOffsetY = (int)((float)height - (float)heightScale * (float)height);
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 540;
        adConfig.imageHeight = 960;
        adConfig.adCount = 1;
        adConfig.setFeedActivity(pActivity);

        //请求信息流广告,设置回调接口
        mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> adList) {
                Log.e(TAG, "广告接在成功");
                // An empty result is logged under the loaded code with a note and nothing is
                // rendered; load errors are only written to the local log.
                if (adList == null || adList.size() == 0) {
                    AdUtil.sendRlAdLog(LOGID_AD_LOADED, gNativePosId, 8, "adList is empty", null);
                    return;
                }
                // Cached before rendering, because renderAd and its listeners read mAd rather than
                // their argument.
                mAd.setValue(adList.get(0));
                renderAd(adList.get(0));
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                Log.e(TAG, "native load error");
                return;
            }
        });

    }

    /**
     * Inflates the native layout, registers its clickable areas with the SDK, and, only when the
     * ad has at least one image, adds the image view to mNativeLayout with a close button.
     */
    private static void renderAd(final MMFeedAd item) {
        View nativeView = LayoutInflater.from(pActivity.getApplication()).inflate(R.layout.native_large_ad_layout, null);
        ViewGroup adInfoContainer = nativeView.findViewById(R.id.native_view);
        ViewGroup adClickContainer = nativeView.findViewById(R.id.native_view_add);


        List<ViewGroup> clicks = new ArrayList<>();
        clicks.add(adInfoContainer);
        // Zero-size layout parameters are passed to registerView for every container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        mNativeShowed = false;
        int reach = AdUtil.getNativeReach(gNativePosId);
        // Reach 1 from AdUtil hides the extra click area, so only the info container is clickable;
        // any other value registers both.
        if(reach == 1){
            adClickContainer.setVisibility(View.GONE);
        }else{
            clicks.add(adClickContainer);
        }
        // Each container is registered separately with its own listener, so onAdShown can fire
        // once per container; mNativeShowed keeps the show log to one per render.
        for(int i=0; i<clicks.size(); i++) {
            ViewGroup container = clicks.get(i);

            List<View> converts = new ArrayList<>();
            converts.add(container);

            mAd.getValue().registerView(pContext,
                    container,
                    container,
                    converts,
                    null,
                    params,
                    new MMFeedAd.FeedAdInteractionListener() {
                        @Override
                        public void onAdShown(MMFeedAd ad) {
                            Log.e(TAG, "native showed");
                            if(!mNativeShowed) {
                                AdUtil.sendRlAdLog(LOGID_AD_SHOWED, gNativePosId, 8);
                                mNativeShowed = true;
                            }
                        }

                        @Override
                        public void onAdClicked(MMFeedAd ad) {
                            Log.e(TAG, "native clicked");
                            AdUtil.sendRlAdLog(LOGID_AD_CLICKED, gNativePosId, 8);
                        }

                        @Override
                        public void onAdError(MMFeedAd ad, MMAdError mmAdError) {
                            Log.e(TAG, "native error");
                            AdUtil.sendRlAdLog(LOGID_AD_FAIL, gNativePosId, 8, mmAdError.errorMessage, null);
                        }
                    },
                    null);
        }
        // With an empty image list nothing is added to the screen, though the click areas are
        // already registered.
        if (mAd.getValue().getImageList().size() > 0) {
            ViewGroup imageParent = nativeView.findViewById(R.id.view_ad_container);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mNativeLayout.addView(imageParent, params1);
            // Moves the ad content down to the offset computed at load time, for example 1500 px
            // for a height of 2000 and a scale of 0.25.
            adInfoContainer.setY(mNativeOffsetY);
            ImageView mImage = adInfoContainer.findViewById(R.id.view_large_image);
            ImageView mAdLogo2 = adInfoContainer.findViewById(R.id.view_ad_logo);
            Button close = adInfoContainer.findViewById(R.id.view_btn_close);
            // Glide loads the first image URL into the large image view asynchronously.
            Glide.with(pContext).load(mAd.getValue().getImageList().get(0).getUrl()).into(mImage);
            //广告logo
            if (mAd.getValue().getAdLogo() != null) {
                mAdLogo2.setImageBitmap(mAd.getValue().getAdLogo());
            } else {
                mAdLogo2.setImageResource(R.drawable.ad_logo2);
            }
            close.setBackgroundResource(R.drawable.mio_close2);
            // Closing starts the 30-second native cool-down and removes and destroys the ad.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNativeCloseTime = System.currentTimeMillis();
                    hideNativeAd();
                }
            });
        } else {
            Log.e(TAG, "native url is empty");
        }
    }

    /**
     * Posts hideNativeAd to the UI thread; it does not start the cool-down, so a new request can
     * follow at once.
     */
    public static void clearNativeAd(){
        pActivity.runOnUiThread( new Runnable(){
            @Override
            public void run() {
                hideNativeAd();
            }
        });
    }

    /**
     * Must run on the UI thread. With nothing shown, it only empties the overlay and leaves the
     * cache null.
     */
    private static void hideNativeAd(){
        mNativeLayout.removeAllViews();
        if(mAd != null){
            MMFeedAd ad = mAd.getValue();
            if(ad != null)
                ad.destroy();
            mAd.setValue(null);
        }

    }

    /**
     * Joins all image URLs with a newline after each; for two images it gives "a\nb\n", and for an
     * empty list it gives "".
     */
    private static String getImageUrl(MMFeedAd mmFeedAd) {
        StringBuilder sb = new StringBuilder();
        List<MMAdImage> imgList = mmFeedAd.getImageList();
        Iterator<MMAdImage> it = imgList.iterator();
        while (it.hasNext()) {
            MMAdImage image = it.next();
            sb.append(image.getUrl() + "\n");
        }
        return sb.toString();
    }


    /**
     * Maps a style code to a display label; 3 and 4 share one label, and any other value gets the
     * fallback label.
     */
    private static String getAdStyleName(int adStyle) {
        if (adStyle == 1) {
            return "大图";
        } else if (adStyle == 2) {
            return "小图";
        } else if (adStyle == 3 || adStyle == 4) {
            return "组图";
        } else {
            return "未知";
        }
    }

    /**
     * Maps codes 1 to 4 to interaction names; any other code returns "unknown".
     */
    private static String getInteractType(int it) {
        String st = "unknown";
        switch (it) {
            case 1:
                st = "download";
                break;
            case 2:
                st = "webpage";
                break;
            case 3:
                st = "deeplink";
                break;
            case 4:
                st = "makecall";
                break;
            default:
                break;
        }
        return st;
    }
}
