package com.telmenia.util;

import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * A web view shown over the game. The game calls from its GL thread, so all view work is posted
 * to the UI thread.
 */
public class Webview {
    private static final String TAG = "Webview";
    private final Cocos2dxActivity mActivity;
    private WebView mWebView;

    public Webview(Cocos2dxActivity activity) {
        mActivity = activity;
    }

    /**
     * Shows the URL over the game. left, top, width and height are fractions of the game's frame:
     * 0, 0, 1, 1 covers the whole frame. A web view already shown is moved and reused.
     */
    public void displayWebView(final String url, final float left, final float top,
                               final float width, final float height) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout frame = getGameFrame();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        (int) (frame.getWidth() * width), (int) (frame.getHeight() * height));
                params.leftMargin = (int) (frame.getWidth() * left);
                params.topMargin = (int) (frame.getHeight() * top);
                if (mWebView == null) {
                    mWebView = new WebView(mActivity);
                    // Links open inside this view, not in a browser.
                    mWebView.setWebViewClient(new WebViewClient());
                    frame.addView(mWebView, params);
                } else {
                    mWebView.setLayoutParams(params);
                }
                Log.i(TAG, "displayWebView " + url);
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * Whether a web view is shown.
     */
    public boolean displayWebview() {
        return mWebView != null;
    }

    public void updateURL(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    public void removeWebView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    getGameFrame().removeView(mWebView);
                    mWebView.destroy();
                    mWebView = null;
                }
            }
        });
    }

    /**
     * The engine's frame: the activity's content view, holding the GL view.
     */
    private FrameLayout getGameFrame() {
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        return (FrameLayout) content.getChildAt(0);
    }
}
