// Stand-in for Tencent TUIKit IM (com.tencent.qcloud.tim.uikit.utils.ToastUtil): only the members
// this app calls, written from its callers.
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {

    /** Shows a short toast with the kit's application context, on the main thread. */
    public static void toastShortMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(TUIKit.getAppContext(), message, Toast.LENGTH_SHORT).show());
    }
}
