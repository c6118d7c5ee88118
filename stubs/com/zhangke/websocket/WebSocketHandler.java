// Stand-in for the zhangke WebSocket library (com.zhangke.websocket.WebSocketHandler): only the members
// this app calls, written from its callers (api/SocketManager).
package com.zhangke.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Entry point: makes the default WebSocketManager and watches the network for it.
 */
public class WebSocketHandler {

    private static WebSocketManager defaultManager;

    private static final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            WebSocketManager socketManager = defaultManager;
            if (info != null && info.isConnected() && socketManager != null
                    && socketManager.setting.reconnectWithNetworkChanged) {
                socketManager.onNetworkAvailable();
            }
        }
    };

    private WebSocketHandler() {
    }

    /** The default manager, made from the setting on the first call; start() connects it. */
    public static synchronized WebSocketManager init(WebSocketSetting setting) {
        if (defaultManager == null) {
            defaultManager = new WebSocketManager(setting);
        }
        return defaultManager;
    }

    /** Watches connectivity, so that managers set to reconnect on network change do so. */
    public static void registerNetworkChangedReceiver(Context context) {
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
