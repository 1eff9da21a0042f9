package com.telmenia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Network helpers: a JSON POST answered on the main thread, and the state of the active network.
 */
public class NetUtil {
    private static final String TAG = "NetUtil";
    private static final int TIMEOUT_MS = 15000;

    public interface HttpRspListener {
        void onSuccess(int seq, String rsp);

        void onError(int seq, String err);
    }

    /**
     * Posts body as JSON on a background thread. An HTTP 2xx answers onSuccess with the response
     * text; a bad or empty URL, an IO error or any other status answers onError. Both come on the
     * main thread, with the seq given here.
     */
    public static void httpPost(final int seq, final String url, final String body, final HttpRspListener l) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    out.close();

                    int code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        answer(seq, l, true, Util.readAll(conn.getInputStream()));
                    } else {
                        answer(seq, l, false, "HTTP " + code);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "httpPost " + seq + " failed: " + e);
                    answer(seq, l, false, String.valueOf(e));
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }, "NetUtil-" + seq).start();
    }

    private static void answer(final int seq, final HttpRspListener l, final boolean ok, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    l.onSuccess(seq, text);
                } else {
                    l.onError(seq, text);
                }
            }
        });
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The JNI.NETWORK_* code of the active network, as device_getApnType gives it.
     */
    public static int getNetworkType(Context context) {
        return JNI.device_getApnType();
    }
}
