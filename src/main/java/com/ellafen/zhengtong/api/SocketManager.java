/*
 * Process-wide holder of one WebSocket client from the zhangke websocket library. getInstance
 * creates and starts the client on first use and asks it to reconnect whenever it reports no
 * connection, so any access may start a connect attempt. Incoming events are only logged. close
 * disconnects but keeps the client, so the next getInstance call reconnects it.
 */
package com.ellafen.zhengtong.api;

import android.util.Log;

import com.ellafen.zhengtong.base.AppContext;

/**
 * 类说明：Socket管理类
 */

public class SocketManager {

    private static final String TAG = "SocketManagers";

    private static String serverUrl = "";

    /**
     * Created eagerly, while its client is built lazily in getInstance. getInstance is the only
     * way to reach the instance, so client is set before sendMessage can run.
     */
    private static SocketManager instance = new SocketManager();

    private SocketManager() {
    }

    /**
     * 获取单例对象
     */
    public static SocketManager getInstance() {

        if (instance.client == null) {
            instance.initClient();
        }

        if (!instance.client.isConnect()) {
            instance.client.reconnect();
        }

        return instance;
    }


    private com.zhangke.websocket.WebSocketManager client;

    /**
     * 初始化链接
     */
    private void initClient() {

        com.zhangke.websocket.WebSocketSetting options = new com.zhangke.websocket.WebSocketSetting();

        options.setConnectUrl(serverUrl);

        options.setConnectTimeout(2 * 60 * 1000);

        options.setConnectionLostTimeout(60);

        options.setReconnectFrequency(Integer.MAX_VALUE);

        options.setProcessDataOnBackground(true);

        com.zhangke.websocket.WebSocketHandler.registerNetworkChangedReceiver(AppContext.getInstance().getCurrentActivity());

        options.setReconnectWithNetworkChanged(true);

        // start() begins connecting before the listener below is attached.
        client = com.zhangke.websocket.WebSocketHandler.init(options);

        client.start();

        client.addListener(new com.zhangke.websocket.SimpleListener() {
            @Override
            public void onConnected() {
                super.onConnected();
                Log.i(TAG, "Android端上线");
            }

            @Override
            public void onConnectFailed(Throwable e) {
                super.onConnectFailed(e);
                Log.i(TAG, "连接失败");
            }

            @Override
            public void onDisconnect() {
                super.onDisconnect();
                Log.i(TAG, "断开连接");
            }

            @Override
            public <T> void onMessage(String message, T data) {
                super.onMessage(message, data);
                Log.i(TAG, "接收消息： " + message);
            }
        });
    }

    /**
     * 发送消息
     */
    public void sendMessage (String message) {
        Log.i(TAG, "发送消息： " + message);
        client.send(message);
    }

    public void close() {
        if (client != null) {
            client.disConnect();
        }
    }
}
