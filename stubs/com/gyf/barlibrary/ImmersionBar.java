// Stand-in for ImmersionBar barlibrary 2.3.x (com.gyf.barlibrary): only the members this app calls,
// written from its callers.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar for one activity: {@code ImmersionBar.with(activity)...init()} lets the
 * content draw under a transparent status bar and picks light or dark status bar icons; the layout
 * then pushes its title below the bar with setTitleBar / getStatusBarHeight.
 */
public class ImmersionBar {
    private final Activity activity;
    private final Window window;
    private int statusBarColor = Color.TRANSPARENT;
    /** How much black is blended into the bar colour when dark icons are asked for but unsupported. */
    private float statusBarAlpha = 0f;
    private boolean statusBarDarkFont;
    private boolean autoStatusBarDarkModeEnable;
    private float autoStatusBarDarkModeAlpha;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * Picks dark icons by itself when the status bar colour is light, light icons otherwise. Works
     * only with a status bar colour other than transparent.
     *
     * @param tintAlpha black blended into the bar when dark icons are unsupported
     */
    public ImmersionBar autoDarkModeEnable(boolean isEnable, float tintAlpha) {
        autoStatusBarDarkModeEnable = isEnable;
        autoStatusBarDarkModeAlpha = tintAlpha;
        return this;
    }

    /** Dark (true) or light status bar icons. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    private ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        statusBarDarkFont = isDarkFont;
        if (isDarkFont && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBarAlpha = statusAlpha;
        } else {
            statusBarAlpha = 0f;
        }
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void init() {
        if (autoStatusBarDarkModeEnable && statusBarColor != Color.TRANSPARENT) {
            statusBarDarkFont(ColorUtils.calculateLuminance(statusBarColor) > 0.5, autoStatusBarDarkModeAlpha);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ColorUtils.blendARGB(statusBarColor, Color.BLACK, statusBarAlpha));
            if (statusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(uiFlags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Moves each title view below the status bar: its top padding grows by the bar height, and so
     * does its height (a fixed one at once, a wrap/match one once it is laid out).
     */
    public static void setTitleBar(final Activity activity, final View... views) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        final int statusBarHeight = getStatusBarHeight(activity);
        for (final View view : views) {
            final ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        lp.height = view.getHeight() + statusBarHeight;
                        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                                view.getPaddingRight(), view.getPaddingBottom());
                        view.setLayoutParams(lp);
                    }
                });
            } else {
                lp.height += statusBarHeight;
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                        view.getPaddingRight(), view.getPaddingBottom());
                view.setLayoutParams(lp);
            }
        }
    }

    /** The status bar height in pixels, from the system's status_bar_height dimension. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
