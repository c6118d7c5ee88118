/*
 * Plays meeting m104's recording in MeetingAct, with a ShadowMediaPlayer subclass installed
 * through @Config that keeps the playback params in a field. The main test first fetches the
 * recording over HTTP with the session token to prove the server serves it. It then registers that
 * URL with the shadow player as 60 seconds long and drives the seek bar, skip buttons, speed
 * dialog, pause button and lifecycle, idling the looper after each click through click. A second
 * test opens m105 and expects every control to toast instead of building a player. assertNear
 * allows up to one second of drift.
 */
package com.ellafen.zhengtong.ui.calendar.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.utils.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** J8: a finished meeting's recording, played from MeetingAct. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingTest.ShadowPlaybackMediaPlayer.class)
public class RecordingTest {

    /** MediaPlayer's playback params are native; Robolectric's shadow lacks them, so they are kept here. */
    @Implements(MediaPlayer.class)
    public static class ShadowPlaybackMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1.0, so the first read sees normal playback. The setter replaces the
         * whole object.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1.0f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    /** Runs ButterKnife's re-enable post, which would otherwise drop every later click in this JVM. */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheRecordingWithItsControls() throws Exception {
        Backend.logIn(Backend.PHONE, "u1");
        // The stored token carries a "Bearer " prefix. Stripping it leaves the bare value that the
        // auth query parameter takes.
        String token = SessionManager.getInstance().getToken().substring("Bearer ".length());
        // The server's base address comes from the zhengtong.server system property.
        String url = System.getProperty("zhengtong.server") + "/app/sit/v1/app/meeting/attend/m104/recording?auth=" + token;
        HttpURLConnection recording = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, recording.getResponseCode());
        assertEquals("audio/wav", recording.getContentType());
        // The shadow player knows only this source: a player built with any other URL fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));

        ActivityController<MeetingAct> controller = open("m104");
        MeetingAct act = controller.get();
        // No play click is made: playback starts by itself once the detail has loaded.
        Backend.waitFor(() -> act.audioPlayer != null && act.audioPlayer.isPlaying());
        assertEquals(View.VISIBLE, act.llMeetPlayBack.getVisibility());
        // 60000 ms shows as minutes and seconds, and the seek bar's range is the duration in
        // milliseconds.
        assertEquals("01:00", act.tvTimeEnd.getText().toString());
        assertEquals(60000, act.seekBar.getMax());

        // The looper's clock also moves a little while the test waits, hence the margins below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 5 s of looper time, progress has to reach 5000, and assertNear keeps it under
        // 6000.
        Backend.waitFor(() -> act.seekBar.getProgress() >= 5000);
        assertNear(5000, act.seekBar.getProgress());
        // Builds the expected label from the progress, for example 5400 / 1000 = 5 gives "00:05".
        // This holds only while progress is under 10 s.
        assertEquals("00:0" + act.seekBar.getProgress() / 1000, act.tvTimeStart.getText().toString());

        int before = act.audioPlayer.getCurrentPosition();
        click(act.findViewById(R.id.ivPre));
        // The forward button adds 15 s, for example 5200 becomes 20200.
        assertNear(before + 15000, act.audioPlayer.getCurrentPosition());
        click(act.findViewById(R.id.ivReback));
        click(act.findViewById(R.id.ivReback));
        // Two backward clicks from about 20 s land within a second of zero, so stepping back does
        // not go below the start.
        assertNear(0, act.audioPlayer.getCurrentPosition());

        // A tap at the seek bar's middle seeks to half the duration.
        float x = act.seekBar.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point make a tap. y = 1 keeps it inside the bar's height.
        act.seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        act.seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNear(30000, act.audioPlayer.getCurrentPosition());
        // The time label catches up on a later progress tick, so it is awaited rather than read at
        // once.
        Backend.waitFor(() -> act.tvTimeStart.getText().toString().startsWith("00:3"));

        // The dialog preselects the speed that plays (1.0, as the label says); 2.0 is then applied.
        assertEquals("倍速：x1.0", act.tvSpeed.getText().toString());
        click(act.tvSpeed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.llSpeed2).isSelected());
        assertFalse(dialog.findViewById(R.id.llSpeed1).isSelected());
        // The speed is chosen with llSpeed4 and confirmed with tvAgree, which closes the dialog.
        click(dialog.findViewById(R.id.llSpeed4));
        click(dialog.findViewById(R.id.tvAgree));
        assertFalse(dialog.isShowing());
        assertEquals("倍速：x2.0", act.tvSpeed.getText().toString());
        // Reads the params from the real MediaPlayer inside audioPlayer, which the shadow above
        // keeps.
        assertEquals(2.0f, player(act).getPlaybackParams().getSpeed(), 0f);

        click(act.ivPlay);
        assertFalse(act.audioPlayer.isPlaying());
        int paused = act.audioPlayer.getCurrentPosition();
        // Three seconds of looper time while paused must leave the position unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, act.audioPlayer.getCurrentPosition());
        click(act.ivPlay);
        assertTrue(act.audioPlayer.isPlaying());

        // Leaving the screen pauses playback; coming back plays on.
        controller.pause();
        assertFalse(act.audioPlayer.isPlaying());
        controller.resume();
        assertTrue(act.audioPlayer.isPlaying());
        // Closes the screen fully, so the player does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void everyControlSaysTheRecordingIsMissing() {
        Backend.logIn(Backend.PHONE, "u1");
        MeetingAct act = open("m105").get();
        Backend.waitFor(() -> act.llMeetPlayBack.getVisibility() == View.VISIBLE);
        // Checks the five controls in turn. Resetting before each click ties every toast to its
        // own click.
        for (int id : new int[]{R.id.ivPlay, R.id.ivPlay1, R.id.ivPre, R.id.ivReback, R.id.tvSpeed}) {
            ShadowToast.reset();
            click(act.findViewById(id));
            assertEquals("会议录音音频不存在", toast());
        }
        // No player is ever built for a missing recording, and the speed control opens no dialog.
        assertNull(act.audioPlayer);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void assertNear(int expected, int actual) {
        // Accepts actual in [expected, expected + 1000). The message shows both values when it
        // fails.
        assertTrue(expected + " ~ " + actual, actual >= expected && actual < expected + 1000);
    }

    private static ActivityController<MeetingAct> open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingAct.class).putExtra("id", id);
        return Robolectric.buildActivity(MeetingAct.class, intent).setup();
    }

    /** Clicks, then runs the main looper (ButterKnife drops a click until its post has run). */
    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a dropped click fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    private static MediaPlayer player(MeetingAct act) throws Exception {
        // Reaches the MediaPlayer through a private field named "player" on audioPlayer's class.
        // If that field is absent, getDeclaredField throws.
        Field field = act.audioPlayer.getClass().getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(act.audioPlayer);
    }
}
