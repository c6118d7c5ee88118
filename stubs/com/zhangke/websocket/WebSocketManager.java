// Stand-in for the zhangke WebSocket library (com.zhangke.websocket.WebSocketManager): only the members
// this app calls, written from its callers (api/SocketManager). The connection itself is the served
// org.java-websocket:Java-WebSocket client.
package com.zhangke.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One WebSocket connection: connects, tries again after a loss or failure as often as the setting
 * allows, sends text and tells its listeners (on the main thread).
 */
public class WebSocketManager {

    private static final String TAG = "WebSocketManager";
    private static final long RECONNECT_DELAY_MS = 5000;

    final WebSocketSetting setting;
    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reconnectTask = this::open;
    private Connection connection;
    private boolean connecting;
    private boolean stopped = true;
    private int reconnectCount;

    WebSocketManager(WebSocketSetting setting) {
        this.setting = setting;
    }

    public WebSocketManager start() {
        synchronized (this) {
            stopped = false;
            reconnectCount = 0;
        }
        open();
        return this;
    }

    public boolean isConnect() {
        Connection c = connection;
        return c != null && c.isOpen();
    }

    public WebSocketManager reconnect() {
        synchronized (this) {
            stopped = false;
        }
        mainHandler.removeCallbacks(reconnectTask);
        open();
        return this;
    }

    public WebSocketManager disConnect() {
        Connection c;
        synchronized (this) {
            stopped = true;
            c = connection;
        }
        mainHandler.removeCallbacks(reconnectTask);
        if (c != null) {
            c.close();
        }
        return this;
    }

    public void send(String text) {
        Connection c = connection;
        if (c != null && c.isOpen()) {
            c.send(text);
        } else {
            // A send made while the connection is not open is only logged and dropped in this
            // stub; the library instead reports the failed send to its listeners through
            // onSendDataError.
            Log.e(TAG, "send: not connected, dropped " + text);
        }
    }

    public WebSocketManager addListener(SocketListener listener) {
        listeners.add(listener);
        return this;
    }

    /** After the network came back: connects again unless stopped or connected. */
    void onNetworkAvailable() {
        boolean wanted;
        synchronized (this) {
            wanted = !stopped && !connecting;
        }
        if (wanted && !isConnect()) {
            reconnect();
        }
    }

    private void open() {
        Connection c;
        synchronized (this) {
            if (stopped || connecting || isConnect()) {
                return;
            }
            connecting = true;
            c = new Connection(URI.create(setting.connectUrl), setting.connectTimeout);
            c.setConnectionLostTimeout(setting.connectionLostTimeout);
            connection = c;
        }
        c.connect();
    }

    private void onClosed(Connection c, boolean opened, Throwable failure) {
        boolean retry;
        synchronized (this) {
            if (c != connection) {
                return;
            }
            connecting = false;
            retry = !stopped && reconnectCount < setting.reconnectFrequency;
            if (retry) {
                reconnectCount++;
            }
        }
        for (SocketListener listener : listeners) {
            if (opened) {
                listener.onDisconnect();
            } else {
                listener.onConnectFailed(failure);
            }
        }
        if (retry) {
            mainHandler.postDelayed(reconnectTask, RECONNECT_DELAY_MS);
        }
    }

    private class Connection extends WebSocketClient {
        private volatile boolean opened;
        private volatile Exception error;

        Connection(URI uri, int connectTimeout) {
            super(uri, new Draft_6455(), null, connectTimeout);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened = true;
            mainHandler.post(() -> {
                synchronized (WebSocketManager.this) {
                    if (this != connection) {
                        return;
                    }
                    connecting = false;
                    reconnectCount = 0;
                }
                for (SocketListener listener : listeners) {
                    listener.onConnected();
                }
            });
        }

        @Override
        public void onMessage(String message) {
            mainHandler.post(() -> {
                if (this != connection) {
                    return;
                }
                for (SocketListener listener : listeners) {
                    listener.onMessage(message, null);
                }
            });
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Throwable failure = error != null ? error : new Exception("closed " + code + " " + reason);
            boolean wasOpened = opened;
            mainHandler.post(() -> onClosed(this, wasOpened, failure));
        }

        @Override
        public void onError(Exception ex) {
            Log.e(TAG, "onError: " + ex);
            error = ex;
        }
    }
}
