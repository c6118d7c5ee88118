package com.ellafen.zhengtong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态的监听: records the connection state on every connectivity change.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static boolean connected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        checkNetworkState(context);
    }

    /**
     * Reads the current state and keeps it for isNetworkConnected(null).
     */
    public static void checkNetworkState(Context context) {
        connected = isNetworkConnected(context);
    }

    /**
     * Asks the system when a context is given, otherwise answers the last recorded state.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return connected;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
