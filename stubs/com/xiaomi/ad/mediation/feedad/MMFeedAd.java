// Stand-in of the ad mediation service: a loaded feed ad with one image on this machine and no
// logo. It is shown once registered, and a tap on a registered click view is a click.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.StandInAds;

import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {
    private static final String IMAGE_URL = "http://localhost/ad/feed.png";

    private final List<MMAdImage> imageList = new ArrayList<MMAdImage>();
    private final List<View> registeredViews = new ArrayList<View>();

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    public MMFeedAd() {
        imageList.add(new MMAdImage(IMAGE_URL));
    }

    public List<MMAdImage> getImageList() {
        return imageList;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    /**
     * creativeViews and videoListener are not used by the stand-in.
     */
    public void registerView(Context context, ViewGroup adContainer, ViewGroup customContainer,
                             List<View> clickViews, List<View> creativeViews,
                             FrameLayout.LayoutParams logoParams,
                             final FeedAdInteractionListener listener, Object videoListener) {
        final MMFeedAd ad = this;
        for (View v : clickViews) {
            registeredViews.add(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdClicked(ad);
                }
            });
        }
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(ad);
            }
        });
    }

    /** Registered views stop reporting clicks. */
    public void destroy() {
        for (View v : registeredViews) {
            v.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
