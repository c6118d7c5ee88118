/*
 * Logs in as u1 and opens HomeAct. Once the user name and five meeting rows have loaded, it checks
 * the header text, each row's state label and where each tap leads. Started activities are read
 * from the application's queue, so each check consumes the intent it expects. Rows are looked up
 * by meeting id, because their order follows the server data. The back-key test calls onKeyDown
 * directly and waits with Thread.sleep, so its timing runs on the real clock.
 */
package com.ellafen.zhengtong.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.ellafen.zhengtong.ui.SplashAct;
import com.ellafen.zhengtong.ui.audio_live.AudioLiveAct;
import com.ellafen.zhengtong.ui.calendar.CalendarAct;
import com.ellafen.zhengtong.ui.calendar.meeting.MeetingAct;
import com.ellafen.zhengtong.ui.mine.MyAct;
import com.ellafen.zhengtong.ui.mine.my_meeting.MyMeetingAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J3: the home screen against the backend stand-in, logged in as u1. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by openHome or by the back test; every helper reads its views from it.
     */
    private HomeAct home;

    @Before
    public void logIn() {
        // Runs before each test, so HomeAct opens with u1's session already saved.
        Backend.logIn(Backend.PHONE, "u1");
    }

    private void openHome() {
        home = Robolectric.buildActivity(HomeAct.class).setup().get();
        // Both conditions are needed: the name and the list arrive separately, and rows read
        // before the fifth one arrives would miss a meeting.
        Backend.waitFor(() -> "张三".equals(text(R.id.tvName)) && adapter().getData().size() == 5);
    }

    @Test
    public void showsUserVersionAndRecentMeetingsAndNavigates() {
        openHome();
        assertEquals("V" + SplashAct.getVersionName(home) + "版", text(R.id.tvVersion));
        // Each meeting's timing picks its label: m104 is over, m101 is running and also shows the
        // meeting icon, and m103 shows its start time as HH:mm.
        assertEquals("已结束", text(row(position("m104")), R.id.tvState));
        assertEquals("会议中", text(row(position("m101")), R.id.tvState));
        assertEquals(View.VISIBLE, row(position("m101")).findViewById(R.id.ivMeeting).getVisibility());
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(meeting("m103").startTime),
                text(row(position("m103")), R.id.tvState));

        row(position("m103")).performClick();          // tomorrow: its detail page
        Intent next = next();
        assertEquals(MeetingAct.class.getName(), next.getComponent().getClassName());
        assertEquals("m103", next.getStringExtra("id"));

        click(R.id.ivIcon);
        assertEquals(MyAct.class.getName(), next().getComponent().getClassName());
        click(R.id.tvName);
        assertEquals(MyAct.class.getName(), next().getComponent().getClassName());
        click(R.id.tvCalendar);
        assertEquals(CalendarAct.class.getName(), next().getComponent().getClassName());
        click(R.id.tvHistory);
        next = next();
        assertEquals(MyMeetingAct.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void rowOfMeetingStartingSoonOpensTheLiveRoom() {
        openHome();
        // Granted before the tap, so the live room opens without a permission request to answer.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        row(position("m102")).performClick();          // starts in 10 minutes
        // The room opens only after an asynchronous step, so the test polls until an intent is
        // queued.
        Backend.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent live = next();
        assertEquals(AudioLiveAct.class.getName(), live.getComponent().getClassName());
        AttendBean bean = (AttendBean) live.getSerializableExtra("bean");
        assertEquals("m102", bean.meetingId);
        assertEquals("u1", bean.userId);
        // The live room receives the meeting's room number, the user id and a token inside one
        // serialized AttendBean.
        assertEquals(880102, bean.voipRoomNumber);
        assertNotNull(bean.token);
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinOneAndAHalfSeconds() throws Exception {
        home = Robolectric.buildActivity(HomeAct.class).setup().get();
        back();                                         // right after opening: only the hint
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", toastText());
        // 1600 ms is past the 1.5 s window, so the next press counts as a first press again.
        Thread.sleep(1600);
        // Cleared so the following assert sees the toast of the second press, not the first.
        ShadowToast.reset();
        back();                                         // too late for the first: the hint again
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", toastText());
        // 50 ms is well inside the window, so this third press exits.
        Thread.sleep(50);
        back();
        assertTrue(home.isFinishing());
        // Exiting also clears SplashAct's static instance.
        assertNull(SplashAct.instance);
    }

    private void back() {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * ButterKnife's listener takes one click per main-looper turn (a static flag, re-set by a post):
     * idle after each click, or later tests in this JVM lose their clicks.
     */
    private void click(int id) {
        home.findViewById(id).performClick();
        // The condition is always true; the call is used only for the main-looper run it gives.
        Backend.waitFor(() -> true);
    }

    @SuppressWarnings("unchecked")
    private BaseQuickAdapter<MeetingBean, ?> adapter() {
        return (BaseQuickAdapter<MeetingBean, ?>) ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter();
    }

    private MeetingBean meeting(String id) {
        return adapter().getData().get(position(id));
    }

    private int position(String id) {
        List<MeetingBean> data = adapter().getData();
        // A linear search by meeting id; an unknown id fails the test instead of returning -1.
        for (int i = 0; i < data.size(); i++) if (id.equals(data.get(i).id)) return i;
        throw new AssertionError("no row " + id);
    }

    private View row(int position) {
        RecyclerView rv = home.findViewById(R.id.recyclerView);
        // A fixed 1080 by 10000 layout gives each of the five rows a view holder; without it,
        // findViewHolderForAdapterPosition can return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 10000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent next() {
        // Removes and returns the next queued launch, so two calls read two different launches.
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Package-private so that JoinByNumberTest can read the same custom toast view; it gives null
     * when no toast has been shown since the last reset.
     */
    static String toastText() {
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
