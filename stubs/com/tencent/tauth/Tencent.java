// Stand-in for the QQ connect SDK's entry class (share to QQ and QZone): the SDK is not served.
// Every share answers through its listener as an error, as QQ is not installed here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    private static final String TAG = "Tencent";
    public static final int ERROR_NOT_INSTALLED = -6;
    // The last share, "qq" or "qzone", and its fields, kept for tests to read.
    public static String lastTarget;
    public static Bundle lastShare;

    public static Tencent createInstance(String appId, Context context) {
        Log.i(TAG, "createInstance " + appId);
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    /**
     * Results of the SDK's own activities; there are none here.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    private void share(String target, Bundle params, IUiListener listener) {
        lastTarget = target;
        lastShare = params;
        listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed"));
    }
}
