package com.ellafen.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Status bar height, screen width and dp conversion. The helpers without a Context use the
 * system's display metrics.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * dp to px, rounded: 5dp is 10px at density 2.0.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }
}
