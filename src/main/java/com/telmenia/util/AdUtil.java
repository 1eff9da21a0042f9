/*
 * Static facade that passes banner, native, interstitial and reward-video requests to one ad class
 * and reports ad events to a log server. init must run first: it stores the activity and main view
 * that showToast and removeSplashView use, and records a registration time on first launch.
 * sendRlAdLog builds a semicolon-separated event line, wraps it in JSON and posts it. For native
 * ads (type 8) it keeps the request under its sequence number, so the response callback can store
 * a per-position reach value that getNativeReach later returns.
 */
package com.telmenia.util;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUtil {
	
	public static String TAG = "AdUtil";

	/**
	 * gActDay and gRegDay are appended to event lines that carry ecpm info; setCustParams
	 * overwrites gRegDay and gChannel.
	 */
	private static int gActDay = 1;
	private static int gRegDay = 1;
	private static int gChannel = 0;
	/**
	 * Written into every event line as its third field and returned by getSdkId.
	 */
	private static int gSdkId = 13;
	private static boolean gHasDyouSdk = false;
	private static Activity context  = null;
	private static FrameLayout mMainView = null;
	private static String gCurFVideoAdId = "";
	private static RelativeLayout splashLayout = null;
	
	/**
	 * One native-ad log request, keyed in gHttpMap by its sequence number so the HTTP callback can
	 * tell which event and position a response belongs to.
	 */
	private static class RLLogData {
		public int seq;
		public int eventId;
		public int adType;
		public int posId;
		
		
		public void init(int seq,int eventId,int adType,int posId) {
			this.seq = seq;
			this.eventId = eventId;
			this.adType = adType;
			this.posId = posId;
		}
	}
	
	/**
	 * Per-position state; reach starts at 0 and is filled in only from the server response to a
	 * native event 6.
	 */
	private static class ADPosData {
		public int posId;
		public int adType;
		public int reach;
		
		public void init(int posId,int adType) {
			this.posId = posId;
			this.adType = adType;
			this.reach = 0;
		}
	}
	
	
	/**
	 * 网络请求监听与发送
	 */
	private static int gProId = 10000;
	/**
	 * Maps a sequence number to the native-ad request sent with it; onSuccess reads it back.
	 */
	private static Map<Integer,RLLogData> gHttpMap = new HashMap<Integer, AdUtil.RLLogData>();
	/**
	 * Holds one entry per native position, created on its first logged event and kept afterwards
	 * so reach stays available across events.
	 */
	private static Map<Integer,ADPosData> gADPosDataMap = new HashMap<Integer, AdUtil.ADPosData>();
	
	
	public static void init(Activity act,FrameLayout v) {
		Log.i(TAG, "init");
		context = act;
		mMainView = v;

		XiaoMiAd.initMiMoNewSdk(context.getApplicationContext(), act);

		// The registration time is written only when the key is empty, so later inits keep the
		// first value, stored in seconds (milliseconds divided by 1000).
		if (Util.getValueForKey(context, "RegTime", "").equals("")) {
			long curTime = (new Date().getTime())  / 1000L;
			
			Util.setValueForKey(context, "RegTime", curTime+"");
		}
		Log.i(TAG, "init ok");
	}
	
	/**
	 * 获取sdkId
	 */
	public static int getSdkId()
	{
		return gSdkId;
	}
	
	public static void initSdk(Application app){
		Log.i(TAG, "initSdk");
	}
	
	
	/**
	 * Only "dyou" is checked against a flag, which stays false here; any other name yields true.
	 */
	public static boolean getIsHasSdk(String name){
		if (name.equals("dyou")) {
			return gHasDyouSdk;
		}

		return true;
	}
	
	public static void setCustParams(int regDay, int channel) {
		gRegDay = regDay;
		gChannel = channel;
	}
	
	
	
	public static void SendMsg(String func, String msg, int errCode, String errInfo) {
		EventItem event = new EventItem();
		
		// Error info is appended after "##" only for a non-200 code with non-null errInfo, e.g.
		// code 404, msg "load", errInfo "timeout" gives "load##timeout".
		msg = (errCode == 200 || errInfo == null) ? msg : msg+"##"+errInfo;
		event.setInfo(func,errCode,msg);
		EventBus.getDefault().post(event);
	}
	
	public static void sendRlAdLog(int eventType,int posId, int adType) {
		sendRlAdLog(eventType, posId, adType, "", null);
	}
	
	public static void sendRlAdLog(int eventType,int posId, int adType,String msg, JSONObject ecpmInfo) {
		String urlString = JNI.gLogUrl;
		String versionString = JNI.gVersion;
		int userid = JNI.gUserId;
		
		int channelId = JNI.device_getChannelId();
		
		// Incremented before use, so the first request uses 10001 and the map key, report line and
		// HTTP sequence all share one value.
		gProId++;

		if (adType == 8) { //原生广告保存数据
			RLLogData data = new RLLogData();
			data.init(gProId, eventType, adType, posId);
			gHttpMap.put(gProId, data);
			
			if (gADPosDataMap.get(posId) == null) {
				ADPosData adPos = new ADPosData();
				adPos.init(posId, adType);
				gADPosDataMap.put(posId, adPos);
			}
		}
		
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date curDate = new Date();

		String dateString = formatter.format(curDate);

		// Fields are posId;adType;sdkId;eventType;msg, e.g. posId 2, adType 8, eventType 6 and an
		// empty msg give "2;8;13;6;".
		String eventmsg = String.format(Locale.US, "%d;%d;%d;%s;%s", posId,adType, gSdkId,eventType,msg);
		
		if (ecpmInfo != null) {
			String preEcpm = ecpmInfo.optString("preEcpm");
			String ptfId = ecpmInfo.optString("ptfId");
			String ritId = ecpmInfo.optString("ritId");
			
			// With ecpm info, six more fields follow: preEcpm, gActDay, gRegDay, ptfId, ritId and
			// an empty last field; optString gives "" for missing keys.
			eventmsg = String.format(Locale.US, "%s;%s;%d;%d;%s;%s;%s", eventmsg,preEcpm,gActDay,gRegDay,ptfId,ritId,"");
		}

		// The line becomes date;sequence;165;event fields, with the date from the formatter above.
		String reportString = dateString+";"+gProId+";165;"+eventmsg;
		
		
        List<String> events = new ArrayList<String>();
        events.add(reportString);
        
        JSONObject objMsg = new JSONObject();
        
        try {
        	long cur = new Date().getTime() / 1000L;
        	objMsg.putOpt("uid", userid);
        	objMsg.putOpt("ver", versionString);
        	objMsg.putOpt("chn", channelId);
        	objMsg.putOpt("uuid", "user_uuid");
        	objMsg.putOpt("events", new JSONArray(events));
        	
        	JSONObject totalMsg = new JSONObject();
        	
        	totalMsg.putOpt("tp", cur);
        	totalMsg.putOpt("sign", "");
        	// body carries the inner JSON as a string, not a nested object.
        	totalMsg.putOpt("body", objMsg.toString()); 
        	
			// The callback receives the seq passed here and uses it to find the stored RLLogData.
			NetUtil.httpPost(gProId, urlString, totalMsg.toString(), new NetUtil.HttpRspListener() {

				@Override
				public void onSuccess(int seq, String rsp) {
					RLLogData rlLogData = gHttpMap.get(seq);
					// Non-native requests have no map entry, so their responses are ignored.
					if (rlLogData == null) return;
					
					if (rlLogData.adType == 8) {
						// Reach is read from the "D" object of the response; if parsing fails, the
						// exception is caught and the previous reach is kept.
						if (rlLogData.eventId == 6) { //获取触达并保存
								
								try {
												
									JSONObject json = new JSONObject(rsp);
									JSONObject obj = json.optJSONObject("D");
									ADPosData adPos = gADPosDataMap.get(rlLogData.posId);
									
									if (adPos != null && obj != null) {
										adPos.reach = obj.optInt("reach");
									}
								}
								catch (Exception e) {
									
								}
						}
					}
					
				}

				@Override
				public void onError(int seq, String err) {
				}
				
			});

			
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Uses the activity stored by init; the toast is posted to the UI thread.
	 */
	private static void showToast(String text) {
		context.runOnUiThread(new Runnable() {
	    	   public void run() {
	    		   Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	    	   }
		  });
	}
	
	
	public static void showBanner() {
		
		XiaoMiAd.requestBannerAd();
	}
	
	public static void hideBanner() {
		XiaoMiAd.clearBannerAd();
	}
	
	
	public static void loadAndShowNative(String posId) {
		Log.i(TAG, "loadNative");
		XiaoMiAd.requestNativeAd(posId);
	}
	
	public static void loadNative(int posId) {
		Log.i(TAG, "showNative"+posId);
	}
	
	public static void showNative(int posId,double x,double y,double w,double h) {
		Log.i(TAG, "showNative"+posId);	
	}
	
	public static void setNativeVisible(int posId,boolean v) {
		
	}
	
	public static void clearNative(int posId) {
		XiaoMiAd.clearNativeAd();
	}
	
	/**
	 * Returns 0 for a position never logged as native or whose reach has not arrived yet.
	 */
	public static int getNativeReach(int posId) {
		ADPosData adPos = gADPosDataMap.get(posId);
		
		if (adPos != null) {
			return adPos.reach;
		}
		else{
			return 0;
		}
	}
	

	
	/**
	 * Type 3 uses image insert ads and type 4 video insert ads; a cached ad is shown at once,
	 * otherwise a request is made passing true, and any other type does nothing.
	 */
	public static void loadAndShowInterstitial(int posId,int adType) {

		if (adType == 3) {
			
			if(XiaoMiAd.boolHaveCacheImageInsertAd()){
				XiaoMiAd.showImageInsertAdEx(posId);
			}
			else{
				XiaoMiAd.requestImageInsertAd(true, posId);
			}
		}
		else if (adType == 4) {
			if(XiaoMiAd.boolHaveCacheVideoInsertAd()){
				XiaoMiAd.showVideoInsertAdEx(posId);
			}
			else{
				XiaoMiAd.requestVideoInsertAd(true, posId);
			}
		}
		
	}
	
	public static void loadInterstitial(int posId) {
	}
	
	public static void showInterstitial(int posId, int adType) {
	}
	
	public static void onDestroy() {
		
	}
	
    
	/**
	 * Relies on mMainView from init; clearing splashLayout makes a second call do nothing.
	 */
	private static void removeSplashView() {
		if (splashLayout != null) {
			mMainView.removeView(splashLayout);
			splashLayout = null;
		}
	}

	
	public static void loadAndShowSplash() {
	}
	
	
	public static void loadFullVideo(int posId) {
	}
	
	private static void loadFullVideoAd(final String posId) {
	}
	
	/**
	 * Shows a cached reward ad if one is ready, otherwise requests one for this position passing
	 * true.
	 */
	public static void loadAndShowVideo(int posId) {
		if (XiaoMiAd.boolHaveCacheRewardAd()) {
			XiaoMiAd.showRewardAdEx(posId);
		}
		else{
			XiaoMiAd.requestRewardAd(posId, true);
		}
	}
	
	/**
	 * Comma-separated list of the ad types this class reports as supported.
	 */
	public static String getSurportAdTypes() {
		return "1,3,4,7,8";
	}
	
	public static void loadVideo(boolean isPlay) {
		Log.i(TAG, "loadVideo autoShow = "+isPlay);
	}
	
	public static void showVideo() {
	
	}
	
	public static boolean clearVideo() {
		return true;
	}
	
	public static void clearAll() {
	}
	
	
	public static void showCPLAdList() {
	}

}
