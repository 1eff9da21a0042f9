// Stand-in of the ad mediation service: what its loaders share. There is no ad network: a load
// with an empty ad unit id fails, any other fills one stand-in ad. Every callback comes later on
// the main thread.
package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class StandInAds {
    public static final int ERROR_NO_AD_UNIT = -1;
    public static final String ERROR_NO_AD_UNIT_MSG = "empty ad unit id";

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The error for an empty ad unit id, or null when the load can fill. */
    public static MMAdError checkAdUnit(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return new MMAdError(ERROR_NO_AD_UNIT, ERROR_NO_AD_UNIT_MSG);
        }
        return null;
    }
}
