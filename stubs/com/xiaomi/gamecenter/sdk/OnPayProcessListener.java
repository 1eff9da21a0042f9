// Stand-in of the game-center sign-in and billing service: listener of a payment.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
