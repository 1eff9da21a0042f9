// Stand-in of the ad mediation service: loader of feed (native) ads.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {
    private final String adUnitId;

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> list);

        void onFeedAdLoadError(MMAdError error);
    }

    public MMAdFeed(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void onCreate() {
    }

    /**
     * Unlike the real SDK, this load makes no network request and ignores the config. A fill
     * always gives exactly one feed ad.
     */
    public void load(MMAdConfig config, final FeedAdListener listener) {
        final MMAdError error = StandInAds.checkAdUnit(adUnitId);
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onFeedAdLoadError(error);
                } else {
                    List<MMFeedAd> list = new ArrayList<MMFeedAd>();
                    list.add(new MMFeedAd());
                    listener.onFeedAdLoaded(list);
                }
            }
        });
    }
}
