package com.telmenia.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Sharing a web page to QQ friends and to QZone. The outcome is only written to the log.
 */
public class QQ {
    private static final String TAG = "QQ";
    private static Tencent tencent;
    // The shares are shown over the game's activity.
    private static Activity activity;

    private static final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.i(TAG, "share complete: " + response);
        }

        @Override
        public void onError(UiError error) {
            Log.e(TAG, "share failed: " + error.errorCode + " " + error.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "share cancelled");
        }
    };

    public static void init(Activity activity) {
        QQ.activity = activity;
        String appId = Util.getSDKConfigForKey(activity, "qqAppId");
        tencent = Tencent.createInstance(appId, activity.getApplicationContext());
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    public static void share2Friends(String title, String content, String imgPath, String url) {
        tencent.shareToQQ(activity, shareBundle(title, content, imgPath, url), listener);
    }

    public static void share2QZone(String title, String content, String imgPath, String url) {
        tencent.shareToQzone(activity, shareBundle(title, content, imgPath, url), listener);
    }

    private static Bundle shareBundle(String title, String content, String imgPath, String url) {
        Bundle params = new Bundle();
        params.putString(Tencent.SHARE_TITLE, title);
        params.putString(Tencent.SHARE_SUMMARY, content);
        params.putString(Tencent.SHARE_IMAGE, imgPath);
        params.putString(Tencent.SHARE_URL, url);
        return params;
    }
}
