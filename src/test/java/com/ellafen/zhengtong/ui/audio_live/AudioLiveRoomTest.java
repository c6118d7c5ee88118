/*
 * Exercises AudioLiveAct for user u1 in meeting m101: the header texts, how remote audio and the
 * microphone behave as the activity leaves and re-enters the foreground, audio-focus changes, a
 * kick from the server, and STOMP reconnection. Each test opens the room through LiveRoom.open and
 * drives its lifecycle with the ActivityController. The TRTCMeeting shared instance is checked by
 * reflection on its private flags between lifecycle steps. Every test ends with pause, stop and
 * destroy of the room.
 */
package com.ellafen.zhengtong.ui.audio_live;

import static com.ellafen.zhengtong.ui.audio_live.LiveRoom.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.ellafen.backend.BackendServer;
import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.tencent.liteav.meeting.model.TRTCMeeting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** J9: entering the live audio room, its header, STOMP room events, background muting. */
@RunWith(RobolectricTestRunner.class)
public class AudioLiveRoomTest {
    private BackendServer server;

    /**
     * Runs before each test, so every test gets the server handle and a fresh login of u1.
     */
    @Before
    public void logIn() {
        server = Backend.get();
        Backend.logIn(Backend.PHONE, "u1");
    }

    @Test
    public void entersRoomShowsHeaderAndMutesAllWhileInBackground() throws Exception {
        ActivityController<AudioLiveAct> room = LiveRoom.open("m101");
        AudioLiveAct act = room.get();
        assertEquals("季度经营分析会", text(act, R.id.tvMeetingTitle));
        assertEquals("会议室号 880101", text(act, R.id.tvMeetingNumber));
        Backend.waitFor(() -> text(act, R.id.tvTime).matches("会议中：[0-9:]+"));
        // (u1 joins muted)
        Backend.waitFor(() -> act.tvHand.getVisibility() == View.VISIBLE && act.tvCloseVoice.getVisibility() == View.GONE);

        assertFalse(trtc("allRemoteAudioMuted"));
        // Stopping must mute all remote audio. Restarting must unmute it but keep the microphone
        // off, because u1 joined muted.
        room.pause().stop();
        assertTrue(trtc("allRemoteAudioMuted"));
        assertFalse(trtc("microphoneStarted"));
        room.restart().resume();
        assertFalse(trtc("allRemoteAudioMuted"));
        assertFalse(trtc("microphoneStarted"));
        // A notification takes the audio focus for a moment: the muted microphone stays off.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) act.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(trtc("microphoneStarted"));
        assertFalse(trtc("allRemoteAudioMuted"));
        // (leaves once the 详情 tab's transcript has come, as a person would)
        LiveDetailFrm detail = LiveRoom.tab(act, LiveDetailFrm.class);
        Backend.waitFor(() -> LiveRoom.rows(detail.getView().findViewById(R.id.recyclerView)).size() > 0);
        room.pause().stop().destroy();
        // after leaving, the app coming to the foreground again leaves the microphone off
        Robolectric.buildActivity(Activity.class).setup();
        assertFalse(trtc("microphoneStarted"));
    }

    @Test
    public void kickedOutUserLeavesTheRoom() throws Exception {
        ActivityController<AudioLiveAct> room = LiveRoom.open("m101");
        // until repeats the kick until the activity finishes, because the first kick may arrive
        // before the STOMP subscription exists.
        LiveRoom.until(() -> room.get().isFinishing(), () -> server.kick("m101", "u1"));
        assertEquals("您被踢出房间", LiveRoom.lastToast());
        room.pause().stop().destroy();
    }

    @Test
    public void closedStompReconnectsWhileInTheRoomOnly() throws Exception {
        ActivityController<AudioLiveAct> room = LiveRoom.open("m101");
        AudioLiveAct act = room.get();
        LiveRoom.until(() -> !act.ivVoice.isSelected(), () -> server.setMuted("m101", "u1", true));

        // Dropping every STOMP connection must make the app open a new session by itself. The
        // unmute that follows proves that the new subscription delivers events.
        server.dropStompConnections();
        Backend.waitFor(() -> server.stompSessions() > 0);
        LiveRoom.until(() -> act.ivVoice.isSelected(), () -> server.setMuted("m101", "u1", false));
        server.setMuted("m101", "u1", true);

        // Closed while a reconnect is pending: no new connection afterwards.
        server.dropStompConnections();
        // Waiting 300 ms means a reconnect is pending when the room is destroyed. The 2.5 s wait
        // afterwards gives a delayed reconnect time to fire, so zero sessions shows that none did.
        long closed = System.currentTimeMillis() + 300;
        Backend.waitFor(() -> System.currentTimeMillis() > closed);
        room.pause().stop().destroy();
        long later = System.currentTimeMillis() + 2500;
        Backend.waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(0, server.stompSessions());
    }

    /**
     * Reads a private boolean field of the TRTCMeeting shared instance by reflection. A field name
     * that does not exist fails with NoSuchFieldException.
     */
    private static boolean trtc(String field) throws Exception {
        Field f = TRTCMeeting.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.getBoolean(TRTCMeeting.sharedInstance(null));
    }
}
