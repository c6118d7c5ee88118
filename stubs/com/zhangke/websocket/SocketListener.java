// Stand-in for the zhangke WebSocket library (com.zhangke.websocket.SocketListener): only the members
// this app calls, written from its callers (api/SocketManager).
package com.zhangke.websocket;

/**
 * Events of a WebSocketManager, delivered on the main thread.
 */
public interface SocketListener {

    void onConnected();

    void onConnectFailed(Throwable e);

    void onDisconnect();

    <T> void onMessage(String message, T data);
}
