// Stand-in of the game-center sign-in and billing service: listener of the exit dialog.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
