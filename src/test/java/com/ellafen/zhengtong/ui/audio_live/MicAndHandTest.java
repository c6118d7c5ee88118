/*
 * Checks the microphone and hand controls of AudioLiveAct in m101 for two users: u1, who joins
 * muted and can only raise a hand, and u3, who toggles its own microphone. After each click the
 * server state is read back through BackendServer, and server-side unmutes are pushed with
 * LiveRoom.until until the screen reacts.
 */
package com.ellafen.zhengtong.ui.audio_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ellafen.backend.BackendServer;
import com.ellafen.zhengtong.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J10: microphone on/off and raising a hand in the live room, answered over STOMP .user.mute. */
@RunWith(RobolectricTestRunner.class)
public class MicAndHandTest {
    private BackendServer server;

    @Before
    public void start() {
        server = Backend.get();
    }

    @Test
    public void normalAttendeeRaisesHandAndIsLetSpeak() throws Exception {
        Backend.logIn(Backend.PHONE, "u1");
        ActivityController<AudioLiveAct> room = LiveRoom.open("m101");
        AudioLiveAct act = room.get();
        // muted NORMAL attendee: only the hand button
        Backend.waitFor(() -> act.tvHand.getVisibility() == View.VISIBLE && act.tvCloseVoice.getVisibility() == View.GONE);

        act.tvHand.performClick();
        // Raising a hand must reach the server and show a dialog, and both are awaited because the
        // request is asynchronous.
        Backend.waitFor(() -> server.isHandUp("m101", "u1"));
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Once the server unmutes u1, the close button replaces the hand button, the voice icon
        // becomes selected and the hand dialog is dismissed.
        LiveRoom.until(() -> act.tvCloseVoice.getVisibility() == View.VISIBLE,
                () -> server.setMuted("m101", "u1", false));
        assertEquals("关闭麦克风", act.tvCloseVoice.getText().toString());
        assertEquals(View.GONE, act.tvHand.getVisibility());
        assertTrue(act.ivVoice.isSelected());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Closing the microphone must mute u1 on the server and bring back the hand button.
        act.tvCloseVoice.performClick();
        Backend.waitFor(() -> act.tvHand.getVisibility() == View.VISIBLE);
        assertTrue(server.isMuted("m101", "u1"));
        assertEquals(View.GONE, act.tvCloseVoice.getVisibility());
        assertFalse(act.ivVoice.isSelected());
        room.pause().stop().destroy();
    }

    @Test
    public void guestTogglesOwnMicrophone() throws Exception {
        Backend.logIn("13800000003", "u3");
        ActivityController<AudioLiveAct> room = LiveRoom.open("m101");
        AudioLiveAct act = room.get();
        // u3 sees the close button with the open-microphone label and no hand button, so u3 can
        // unmute without asking.
        Backend.waitFor(() -> "开启麦克风".contentEquals(act.tvCloseVoice.getText()));
        assertEquals(View.GONE, act.tvHand.getVisibility());

        // Each click flips both the label and the server mute state, and the label is awaited
        // before the server is read.
        act.tvCloseVoice.performClick();
        Backend.waitFor(() -> "关闭麦克风".contentEquals(act.tvCloseVoice.getText()));
        assertFalse(server.isMuted("m101", "u3"));
        assertTrue(act.ivVoice.isSelected());

        act.tvCloseVoice.performClick();
        Backend.waitFor(() -> "开启麦克风".contentEquals(act.tvCloseVoice.getText()));
        assertTrue(server.isMuted("m101", "u3"));
        assertEquals(View.GONE, act.tvHand.getVisibility());
        room.pause().stop().destroy();
    }
}
