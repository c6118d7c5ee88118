/*
 * Shared helpers for the live-room tests. open fetches a meeting's entry info through the app's
 * Api, lets AudioLiveAct.start build the launch intent, creates the activity from that intent,
 * waits until the header title is filled, and then idles the main looper for two seconds. The
 * other helpers find a fragment by class, read a BaseQuickAdapter's rows, read a view's text or
 * the latest toast, and retry a server action until its effect shows.
 */
package com.ellafen.zhengtong.ui.audio_live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.bean.AttendBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Opens the live room as the join screens do: entry info from the server, then AudioLiveAct.start. */
final class LiveRoom {

    static ActivityController<AudioLiveAct> open(String meetingId) throws IOException {
        AttendBean entry = Api.getInstanceNullService().getEntryInfo(meetingId).execute().body();
        AudioLiveAct.start(RuntimeEnvironment.getApplication(), false, true, 1, 0, entry);
        // The intent is taken from the application's queue of started activities, so no other
        // activity may be started between this call and AudioLiveAct.start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AudioLiveAct> room = Robolectric.buildActivity(AudioLiveAct.class, intent).setup();
        Backend.waitFor(() -> text(room.get(), R.id.tvMeetingTitle).length() > 0);
        // the participants (own microphone state) are asked for 2 s after the detail
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return room;
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F tab(AudioLiveAct act, Class<F> cls) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (F) f;
        }
        // Failing with an AssertionError turns a missing tab into a test failure instead of a
        // null.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown. Otherwise it reads the R.id.message view
        // inside the toast's layout.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /**
     * STOMP subscriptions are made on background threads: the server repeats its action until the
     * app shows the effect.
     */
    static void until(BooleanSupplier shown, Runnable serverAction) {
        // The overall limit is 10 s. Each round runs the action once and then waits up to 400 ms
        // for the effect. An AssertionError from Backend.waitFor is swallowed, so a round that
        // runs out of time just repeats the action. For example, a kick sent before the
        // subscription exists is resent about every 400 ms until the screen reacts.
        long end = System.currentTimeMillis() + 10000;
        while (!shown.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            serverAction.run();
            long next = System.currentTimeMillis() + 400;
            try {
                Backend.waitFor(() -> shown.getAsBoolean() || System.currentTimeMillis() > next);
            } catch (AssertionError ignored) {
            }
        }
    }

    private LiveRoom() {
    }
}
