// Stand-in of the ad mediation service: a loaded banner. Shown, it is a plain strip in the
// container of its config: tapping the text is a click, tapping "Close ad" dismisses it.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.StandInAds;

public class MMBannerAd {
    private final ViewGroup container;
    private LinearLayout bannerView;

    public interface AdBannerActionListener {
        void onAdDismissed();

        void onAdClicked();

        void onAdShow();

        void onAdRenderFail(int code, String msg);
    }

    public MMBannerAd(ViewGroup container) {
        this.container = container;
    }

    public void show(final AdBannerActionListener listener) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (container == null) {
                    listener.onAdRenderFail(-1, "no banner container");
                    return;
                }
                bannerView = new LinearLayout(container.getContext());
                TextView text = new TextView(container.getContext());
                text.setText("Ad");
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                });
                TextView close = new TextView(container.getContext());
                close.setText("X");
                close.setContentDescription("Close ad");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destroy();
                        listener.onAdDismissed();
                    }
                });
                bannerView.addView(text);
                bannerView.addView(close);
                container.addView(bannerView);
                listener.onAdShow();
            }
        });
    }

    /** Takes the banner out of its container; the app calls it, so it reports nothing. */
    public void destroy() {
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }
}
