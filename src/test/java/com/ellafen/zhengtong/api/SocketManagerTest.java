/*
 * Starts the socket manager and waits for its connection to fail, as the log shows. It then sends
 * a message and checks from both log tags that the message was accepted and then dropped for lack
 * of a connection. Assertions read Robolectric's captured log lines by tag and exact text.
 */
package com.ellafen.zhengtong.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ellafen.zhengtong.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * SocketManager connects to its configured server, which the code leaves empty (serverUrl ""), so
 * the connection fails, is reported, and nothing can be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    @Test
    public void connectsToItsEmptyServerAndReportsTheFailure() {
        // An activity is set up before the manager is first reached.
        Robolectric.buildActivity(Activity.class).setup();
        SocketManager socket = SocketManager.getInstance();
        // Idles the main looper until the failure line is logged, for 10 s at most.
        Backend.waitFor(() -> logged("SocketManagers", "连接失败"));

        // getInstance hands back the same object again after the failure.
        assertEquals(socket, SocketManager.getInstance());
        // Sending logs the message under SocketManagers, and the WebSocketManager layer then logs
        // that it dropped it.
        socket.sendMessage("hello");
        assertTrue(logged("SocketManagers", "发送消息： hello"));
        assertTrue(logged("WebSocketManager", "send: not connected, dropped hello"));
        socket.close();
    }

    /**
     * Matches the whole message text, so a log line that only contains the text does not count.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }
}
