// Stand-in of the ad mediation service: loader of banners.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

import java.util.ArrayList;
import java.util.List;

public class MMAdBanner {
    private final String adUnitId;

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> list);
    }

    public MMAdBanner(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void onCreate() {
    }

    /**
     * Unlike the real SDK, this load makes no network request. A fill always gives exactly one
     * banner, tied to the config's banner container.
     */
    public void load(final MMAdConfig config, final BannerAdListener listener) {
        final MMAdError error = StandInAds.checkAdUnit(adUnitId);
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onBannerAdLoadError(error);
                } else {
                    List<MMBannerAd> list = new ArrayList<MMBannerAd>();
                    list.add(new MMBannerAd(config.getBannerContainer()));
                    listener.onBannerAdLoaded(list);
                }
            }
        });
    }
}
