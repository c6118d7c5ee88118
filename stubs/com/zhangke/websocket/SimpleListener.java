// Stand-in for the zhangke WebSocket library (com.zhangke.websocket.SimpleListener): only the members
// this app calls, written from its callers (api/SocketManager).
package com.zhangke.websocket;

/**
 * A SocketListener that does nothing; override the events wanted.
 */
public abstract class SimpleListener implements SocketListener {

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectFailed(Throwable e) {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public <T> void onMessage(String message, T data) {
    }
}
