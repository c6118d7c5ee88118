// Stand-in for Tencent TUIKit IM (com.tencent.qcloud.tim.uikit.TUIKit): only the members this app
// calls, written from its callers. The kit keeps the application context and the IM event listeners
// it is given; a kick-off by the IM service reaches them through notifyForceOffline().
package com.tencent.qcloud.tim.uikit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.ArrayList;
import java.util.List;

public class TUIKit {

    private static Context appContext;
    private static int sdkAppId;
    private static TUIKitConfigs configs;
    private static final List<IMEventListener> listeners = new ArrayList<>();

    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        TUIKit.appContext = context.getApplicationContext();
        TUIKit.sdkAppId = sdkAppId;
        TUIKit.configs = configs;
    }

    public static TUIKitConfigs getConfigs() {
        if (configs == null) {
            configs = new TUIKitConfigs();
        }
        return configs;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The IM service's kick-off: this account was logged in elsewhere. Every kept listener hears it on
     * the main thread.
     */
    public static void notifyForceOffline() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IMEventListener listener : new ArrayList<>(listeners)) {
                listener.onForceOffline();
            }
        });
    }
}
