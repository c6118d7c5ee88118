/*
 * Opens meeting m106 twice for user u2, ends the meeting on the server, and expects a star dialog
 * on each of the two activities. Skipping on one screen must finish it and record no score. On the
 * other screen, submitting with no star shows a prompt toast, and tapping the fifth star before
 * submitting records a score of 5. dialogOf tells the two dialogs apart by tracing each dialog's
 * context back to its activity.
 */
package com.ellafen.zhengtong.ui.audio_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import com.ellafen.backend.BackendServer;
import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J14: the meeting ends, the star dialog opens; a score reaches the server, skipping sends none. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRatingTest {

    @Test
    public void finishedMeetingAsksForStarsOnBothScreensOfTheUser() throws Exception {
        BackendServer server = Backend.get();
        Backend.logIn("13800000002", "u2");
        ActivityController<AudioLiveAct> rated = LiveRoom.open("m106");
        ActivityController<AudioLiveAct> skipped = LiveRoom.open("m106");
        for (AudioLiveAct act : new AudioLiveAct[]{rated.get(), skipped.get()}) {
            // until keeps setting the server mute until each screen shows it, so both screens are
            // known to receive server events before the meeting ends.
            LiveRoom.until(() -> !act.ivVoice.isSelected(), () -> server.setMuted("m106", "u2", true));
        }
        server.endMeeting("m106");
        Backend.waitFor(() -> dialogOf(rated.get()) != null && dialogOf(skipped.get()) != null);

        dialogOf(skipped.get()).findViewById(R.id.tvReject).performClick();
        assertTrue(skipped.get().isFinishing());
        assertNull(server.score("m106", "u2"));

        Dialog stars = dialogOf(rated.get());
        stars.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请对参会满意度打个分", LiveRoom.lastToast());
        ViewGroup llStar = stars.findViewById(R.id.llStar);
        // Child 4 of llStar is the fifth star, which is why the server must then hold 5.
        llStar.getChildAt(4).performClick();
        stars.findViewById(R.id.tvSubmit).performClick();
        Backend.waitFor(() -> rated.get().isFinishing());
        assertEquals(Integer.valueOf(5), server.score("m106", "u2"));
        rated.pause().stop().destroy();
        skipped.pause().stop().destroy();
    }

    /**
     * Unwraps each shown dialog's context through ContextWrapper base contexts until it reaches
     * this activity or something that is not a wrapper. Only a dialog that is showing and has an
     * llStar view counts, and null means none matched.
     */
    private static Dialog dialogOf(AudioLiveAct act) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != act) c = ((ContextWrapper) c).getBaseContext();
            if (c == act && d.isShowing() && d.findViewById(R.id.llStar) != null) return d;
        }
        return null;
    }
}
