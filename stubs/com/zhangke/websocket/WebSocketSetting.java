// Stand-in for the zhangke WebSocket library (com.zhangke.websocket.WebSocketSetting): only the members
// this app calls, written from its callers (api/SocketManager).
package com.zhangke.websocket;

/**
 * Settings of one WebSocket connection.
 */
public class WebSocketSetting {

    String connectUrl;
    /** Connect timeout in milliseconds (0 = the socket's default). */
    int connectTimeout;
    /** Seconds without a pong before the connection counts as lost (pings are sent meanwhile). */
    int connectionLostTimeout = 60;
    /** How many times a lost or failed connection is tried again. */
    int reconnectFrequency = 10;
    boolean processDataOnBackground;
    boolean reconnectWithNetworkChanged;

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setConnectionLostTimeout(int connectionLostTimeout) {
        this.connectionLostTimeout = connectionLostTimeout;
    }

    public void setReconnectFrequency(int reconnectFrequency) {
        this.reconnectFrequency = reconnectFrequency;
    }

    /**
     * Kept only: this stand-in has no response-processing step, and every event reaches the listeners
     * on the main thread.
     */
    public void setProcessDataOnBackground(boolean processDataOnBackground) {
        this.processDataOnBackground = processDataOnBackground;
    }

    public void setReconnectWithNetworkChanged(boolean reconnectWithNetworkChanged) {
        this.reconnectWithNetworkChanged = reconnectWithNetworkChanged;
    }
}
