package com.telmenia.util;

import android.content.Context;

/**
 * Screen unit conversions for the game.
 */
public class NativeUtil {

    /**
     * dip times the display density, rounded.
     */
    public static int dpToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
