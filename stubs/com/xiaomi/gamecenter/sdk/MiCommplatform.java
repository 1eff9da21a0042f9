// Stand-in of the game-center sign-in and billing service. There is no service to reach: init
// always finishes, a login is cancelled, the exit is confirmed and a payment stays unpaid, unless
// a test sets another answer. Every answer comes later on the main thread.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final int LOGIN_CANCELLED = -12;
    private static final int EXIT_CONFIRMED = 10001;
    private static final int PAY_CANCELLED = -18004;

    private static MiCommplatform instance;

    private int loginCode = LOGIN_CANCELLED;
    private MiAccountInfo loginAccount = null;
    private int payCode = PAY_CANCELLED;
    private MiBuyInfo lastBuyInfo = null;

    public static MiCommplatform getInstance() {
        if (instance == null) instance = new MiCommplatform();
        return instance;
    }

    /**
     * Reports a finished init (code 0) on the main thread, after the caller has returned.
     */
    public static void Init(Context context, MiAppInfo info, final OnInitProcessListener listener) {
        Log.i(TAG, "Init");
        getInstance();
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(new ArrayList<String>(), 0);
            }
        });
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed");
    }

    /**
     * Answers -12 (cancelled), or what setLoginResult set for this one login.
     */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        final MiAccountInfo account = loginAccount;
        loginCode = LOGIN_CANCELLED;
        loginAccount = null;
        Log.i(TAG, "miLogin => " + code);
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    /**
     * The user always confirms the exit (10001).
     */
    public void miAppExit(Activity activity, final OnExitListner listener) {
        Log.i(TAG, "miAppExit");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(EXIT_CONFIRMED);
            }
        });
    }

    /**
     * Answers -18004 (not paid), or what setPayResult set for this one payment.
     */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = payCode;
        payCode = PAY_CANCELLED;
        lastBuyInfo = buyInfo;
        Log.i(TAG, "miUniPay " + buyInfo.getCpOrderId() + " => " + code);
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // Only tests call the members below.

    /** Sets the answer of the next miLogin only (0 with an account for a success). */
    public void setLoginResult(int code, MiAccountInfo account) {
        loginCode = code;
        loginAccount = account;
    }

    /** Sets the answer of the next miUniPay only: 0 paid, -18003 failed. */
    public void setPayResult(int code) {
        payCode = code;
    }

    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }
}
