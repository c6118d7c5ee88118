package com.ellafen.banner.util;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to px for the context's screen, rounded: 158dp is 316px at density 2.0.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
