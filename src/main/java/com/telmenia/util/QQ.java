/*
 * Shares a web page to QQ friends or to QZone through the Tencent SDK. init must run first: it
 * stores the activity and builds the shared Tencent instance from the qqAppId value of the SDK
 * config, and both shares use these two static fields. Each share, and each result handed back
 * through onActivityResult, reports to the one static listener, which only logs completion, error
 * or cancel.
 */
package com.telmenia.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Sharing a web page to QQ friends and to QZone. The outcome is only written to the log.
 */
public class QQ {
    private static final String TAG = "QQ";
    private static Tencent tencent;
    // The shares are shown over the game's activity.
    private static Activity activity;

    /**
     * One listener serves every share and every result passed back through onActivityResult, so
     * its log lines don't tell which share they belong to.
     */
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

    /**
     * The activity parameter is not used; the request code, result code and data go to the SDK,
     * which answers through the shared listener.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    /**
     * A web page with the game's local image.
     */
    public static void share2Friends(String title, String content, String imgPath, String url) {
        Bundle params = new Bundle();
        // The default type sends a title, a summary, a target URL and an image given by a local
        // file path.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgPath);
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * An image-and-text share; QZone takes its images as a list.
     */
    public static void share2QZone(String title, String content, String imgPath, String url) {
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
        // Even a single image goes in a list here, under the QZone image key, unlike the plain
        // local path the friends share uses.
        ArrayList<String> images = new ArrayList<>();
        images.add(imgPath);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        tencent.shareToQzone(activity, params, listener);
    }
}
