// Stand-in for AndroidUtilCode (com.blankj.utilcode.util.ToastUtils, support-library releases):
// only the members this app calls, written from its callers.
package com.blankj.utilcode.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from anywhere: shown on the main thread with the application context, and a new toast
 * replaces the one still showing.
 */
public final class ToastUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void showShort(final CharSequence text) {
        show(text == null ? "null" : text, Toast.LENGTH_SHORT);
    }

    private static void show(final CharSequence text, final int duration) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(getApp(), text, duration);
                sToast.show();
            }
        });
    }

    /** The running application, as the library finds it when it was not given one. */
    private static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("u should init first", e);
        }
    }
}
