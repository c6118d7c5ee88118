/*
 * Drives the meeting list page under Robolectric from two entry points. MyAct's meeting row starts
 * it with no type extra, and HomeAct's history row starts it with type set to 1. Activities are
 * opened through a helper that records their controllers, so the @After method tears all of them
 * down. Each test waits for the RecyclerView to fill and compares meeting ids in adapter order. A
 * row click is then told apart by the intent it starts: AudioLiveAct carrying an AttendBean, or
 * MeetingAct carrying the meeting id.
 */
package com.ellafen.zhengtong.ui.mine.my_meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.ellafen.zhengtong.ui.audio_live.AudioLiveAct;
import com.ellafen.zhengtong.ui.calendar.meeting.MeetingAct;
import com.ellafen.zhengtong.ui.home.HomeAct;
import com.ellafen.zhengtong.ui.mine.MyAct;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J15: my upcoming/ongoing and finished meetings, from MyAct and Home's 历史, joined or opened. */
@RunWith(RobolectricTestRunner.class)
public class MyMeetingTest {
    /**
     * Each controller open() builds, in order; close() pauses, stops and destroys every one so one
     * test's activities do not carry into the next.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() {
        // Runs before each test, so every page sees user u1 logged in; the AttendBean.userId check
        // below depends on it.
        Backend.logIn(Backend.PHONE, "u1");
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void myMeetingsListsOngoingAndUpcomingAndJoinsOrOpens() {
        Activity my = open(new Intent(app(), MyAct.class));
        my.findViewById(R.id.tvMeeting).performClick();
        Intent next = shadowOf(my).getNextStartedActivity();
        // No type extra is what this entry sends; the history entry sends type 1 and gets a
        // different title and list.
        assertFalse(next.hasExtra("type"));
        MyMeetingAct act = (MyMeetingAct) open(next);
        assertEquals("我的会议", ((TextView) act.findViewById(R.id.head_title)).getText().toString());
        RecyclerView list = waitForList(act);
        // Ids come from the adapter's data in order, so positions 0 and 2 clicked below are m101
        // and m103.
        assertEquals("[m101, m102, m103]", ids(list).toString());

        // m101 is in progress: auth, entry info, then the microphone/camera check and the TRTC login.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        click(list, 0);
        // The live screen's intent is looked for on the application's shadow, not act's, and the
        // test waits until one appears.
        Backend.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent live = shadowOf(app()).getNextStartedActivity();
        assertEquals(AudioLiveAct.class.getName(), live.getComponent().getClassName());
        AttendBean bean = (AttendBean) live.getSerializableExtra("bean");
        assertEquals("m101", bean.meetingId);
        assertEquals("u1", bean.userId);
        // Only the token's presence is checked, not its value.
        assertNotNull(bean.token);

        // m103 starts tomorrow: its detail page opens instead.
        click(list, 2);
        // Unlike the live screen above, the detail intent is read from act's own shadow.
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(MeetingAct.class.getName(), detail.getComponent().getClassName());
        assertEquals("m103", detail.getStringExtra("id"));
    }

    @Test
    public void historyFromHomeListsFinishedMeetingsAndSearches() {
        Activity home = open(new Intent(app(), HomeAct.class));
        home.findViewById(R.id.tvHistory).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("type", -1));
        MyMeetingAct act = (MyMeetingAct) open(next);
        assertEquals("历史会议", ((TextView) act.findViewById(R.id.head_title)).getText().toString());
        RecyclerView list = waitForList(act);
        // History shows only m105 and m104, with m105 first, so position 0 below is m105.
        assertEquals("[m105, m104]", ids(list).toString());

        ((EditText) act.findViewById(R.id.etSearch)).setText("客户");
        // The list is not filtered at once after setText, so the test waits until a single id
        // remains before comparing.
        Backend.waitFor(() -> ids(list).size() == 1);
        assertEquals("[m105]", ids(list).toString());
        act.findViewById(R.id.ivDelete).performClick();
        // Waiting for two ids again shows the clear icon undid the filter.
        Backend.waitFor(() -> ids(list).size() == 2);

        // A finished meeting opens its detail; nothing is joined.
        click(list, 0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals("m105", detail.getStringExtra("id"));
        // Nothing is queued on the application shadow, which shows no live screen was started for
        // a finished meeting.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Backend.activityClass picks the class for the intent, so an intent taken from a click opens
     * the page it names; the controller is kept for close().
     */
    private Activity open(Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Backend.activityClass(intent), intent).setup();
        opened.add(c);
        Backend.waitFor(() -> true);
        return c.get();
    }

    private static RecyclerView waitForList(Activity act) {
        // Both parts are needed: the short-circuit keeps ids() from running on a missing view, and
        // the non-empty check waits for data to arrive.
        Backend.waitFor(() -> act.findViewById(R.id.recyclerView) != null
                && !ids(act.findViewById(R.id.recyclerView)).isEmpty());
        return act.findViewById(R.id.recyclerView);
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's own data list, so the ids reflect the list contents regardless of
        // which rows are laid out.
        for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((MeetingBean) o).id);
        }
        return ids;
    }

    private static void click(RecyclerView list, int position) {
        // Measuring and laying out in a 1080 by 1920 frame makes the RecyclerView create holders;
        // without it findViewHolderForAdapterPosition finds no holder for the row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Backend.waitFor(() -> true);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
