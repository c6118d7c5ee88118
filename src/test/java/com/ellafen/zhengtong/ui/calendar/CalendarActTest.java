/*
 * Tests CalendarAct for user u1 against seeded meetings m101 to m105. The expected list for a day
 * is computed locally by idsOn from the STARTS offsets and compared with the adapter's ids, so the
 * checks follow the real clock: marks, today, a tapped day, a picked day, the today button and
 * search. One test clicks rows to join or open meetings with record-audio permission refused, then
 * granted. Another checks that presenter loads fired after destroy finish quietly. The fixed
 * screen size sets the month grid that tapDay measures.
 */
package com.ellafen.zhengtong.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.TestApp;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.ellafen.zhengtong.ui.audio_live.AudioLiveAct;
import com.ellafen.zhengtong.ui.calendar.meeting.MeetingAct;
import com.ellafen.zhengtong.ui.calendar.search.MeetingSearchAct;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** J5: meetings by date on the calendar, against the backend stand-in (user u1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class CalendarActTest {
    // Seeded start offsets (minutes from now) of u1's meetings m101..m105.
    private static final String[] IDS = {"m101", "m102", "m103", "m104", "m105"};
    /**
     * For example, -1500 is 25 hours ago, which is yesterday, or two days ago just after midnight;
     * 1440 is the same clock time tomorrow.
     */
    private static final long[] STARTS = {-30, 10, 1440, -1500, -2940};
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    private CalendarAct act;

    @Before
    public void open() {
        Backend.logIn(Backend.PHONE, "u1");
        // Each test gets a new activity, created after u1 logs in.
        act = Robolectric.buildActivity(CalendarAct.class).setup().get();
    }

    @Test
    public void marksMeetingDaysListsTodayTappedAndPickedDays() {
        String today = DAY.format(new Date());
        Set<String> meetingDays = new TreeSet<>();
        // Meetings can share a day: -30 and 10 minutes are both today except near midnight, so the
        // expected mark count is the number of distinct days, not five.
        for (long start : STARTS) meetingDays.add(DAY.format(at(start)));
        Backend.waitFor(() -> act.markedDays.size() == meetingDays.size() && ids().equals(idsOn(today)));
        Set<String> marked = new TreeSet<>();
        for (Calendar c : act.markedDays) marked.add(text(c));
        assertEquals(meetingDays, marked);

        // A tapped day with meetings (tomorrow, or yesterday at the end of a month) lists them.
        String day = DAY.format(at(1440));
        // tapDay can only hit cells of the month page shown, so when tomorrow falls in the next
        // month the meeting at -1500 is used instead.
        if (!day.substring(0, 7).equals(today.substring(0, 7))) day = DAY.format(at(-1500));
        tapDay(act.mCalendarView, day);
        String tapped = day;
        Backend.waitFor(() -> ids().equals(idsOn(tapped)));
        assertTrue(ids().size() > 0);

        // The month title opens the date dialog; its choice, a day without meetings, moves the calendar.
        String empty = DAY.format(at(10 * 1440));
        act.findViewById(R.id.tvCurMonth).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, empty);
        assertEquals(empty, text(act.mCalendarView.getSelectedCalendar()));
        // The title is year, 年, two-digit month, 月, so a day yyyy-03-05 gives yyyy年03月.
        assertEquals(empty.substring(0, 4) + "年" + empty.substring(5, 7) + "月",
                ((TextView) act.findViewById(R.id.tvCurMonth)).getText().toString());
        Backend.waitFor(() -> ids().isEmpty());

        // 今天 returns to today and its meetings.
        act.findViewById(R.id.ivToday).performClick();
        assertEquals(today, text(act.mCalendarView.getSelectedCalendar()));
        Backend.waitFor(() -> ids().equals(idsOn(today)) && !ids().isEmpty());

        act.findViewById(R.id.ivSearch).performClick();
        Backend.waitFor(() -> true); // lets ButterKnife take clicks again
        assertEquals(MeetingSearchAct.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowJoinsOngoingOrSoonMeetingsAndOpensLaterOnes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Only RECORD_AUDIO is left denied, which matches the single permission reported back
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Ongoing (m101): permission asked, refused -> no room.
        showDay(DAY.format(at(-30)));
        clickRow("m101");
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        Backend.waitFor(() -> shadowOf(act).getLastRequestedPermission() != null);
        // The result is delivered by hand as a denial (-1, PERMISSION_DENIED) under the request
        // code the activity used.
        act.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode, perms, new int[]{-1});
        Backend.waitFor(() -> true);
        assertEquals("需要录音权限", toast());
        // The first started intent is Robolectric's record of the permission request itself. The
        // queue must be empty after it, so no room was opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(act).getNextStartedActivity().getAction());
        assertNull(shadowOf(act).getNextStartedActivity());

        // Granted: ongoing (m101) and starting within 15 minutes (m102) both join the room.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        for (String id : new String[]{"m101", "m102"}) {
            showDay(DAY.format(at(id.equals("m101") ? -30 : 10)));
            clickRow(id);
            Intent[] started = new Intent[1];
            // The one-element array lets the lambda keep the intent it polled, because
            // getNextStartedActivity removes it from the queue.
            Backend.waitFor(() -> (started[0] = shadowOf(act).getNextStartedActivity()) != null);
            assertEquals(AudioLiveAct.class.getName(), started[0].getComponent().getClassName());
            AttendBean bean = (AttendBean) started[0].getSerializableExtra("bean");
            assertEquals(id, bean.meetingId);
            assertEquals("u1", bean.userId);
            // The entry info passed to the room must carry a token and a positive room number.
            assertTrue(bean.token != null && bean.voipRoomNumber > 0);
        }

        // Tomorrow's meeting (m103) opens its detail page.
        showDay(DAY.format(at(1440)));
        clickRow("m103");
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(MeetingAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("m103", intent.getStringExtra("id"));
    }

    // ---- helpers ----

    @Test
    public void daysAndMarksArrivingAfterTheScreenClosedAreDropped() {
        ActivityController<CalendarAct> controller = Robolectric.buildActivity(CalendarAct.class).setup();
        // The presenter is taken before destroy so that loads can be fired after the screen is
        // gone. The test passes if both settling waits end without an exception.
        CalendarPresenter presenter = (CalendarPresenter) controller.get().getPresenter();
        controller.pause().stop().destroy();
        presenter.loadMeetings(DAY.format(new Date()));
        presenter.loadMarkedDays();
        for (int settled = 0; settled < 2; settled++) Backend.waitFor(TestApp::requestsDone);
    }

    private static Date at(long minutes) {
        // Offset in minutes from now, so at(1440) is the same clock time tomorrow.
        return new Date(System.currentTimeMillis() + minutes * 60000L);
    }

    private static List<String> idsOn(String day) {
        List<String> ids = new ArrayList<>();
        // Keeps IDS order, so the comparison with ids() also checks that the screen lists a day's
        // meetings in that order.
        for (int i = 0; i < IDS.length; i++) if (DAY.format(at(STARTS[i])).equals(day)) ids.add(IDS[i]);
        return ids;
    }

    @SuppressWarnings("unchecked")
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (Object o : act.meetingAdapter.getData()) ids.add(((MeetingBean) o).id);
        return ids;
    }

    private static String text(Calendar c) {
        // Uses the same yyyy-MM-dd shape as DAY so the two compare as strings, taking getMonth as
        // 1-based.
        return String.format("%04d-%02d-%02d", c.getYear(), c.getMonth(), c.getDay());
    }

    private static int[] parts(String day) {
        String[] p = day.split("-");
        return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
    }

    /** Picks the day in the date dialog and confirms. */
    private static void pick(Dialog dialog, String day) {
        int[] d = parts(day);
        ((CalendarView) dialog.findViewById(R.id.calendarView)).scrollToCalendar(d[0], d[1], d[2]);
        dialog.findViewById(R.id.tvConfirm).performClick();
    }

    private void showDay(String day) {
        act.findViewById(R.id.tvCurMonth).performClick();
        pick(ShadowDialog.getLatestDialog(), day);
        // Waits until the list matches the day, so a following clickRow sees the new rows.
        Backend.waitFor(() -> ids().equals(idsOn(day)));
    }

    /** Taps the day's cell in the month page shown (six rows of seven days, Sunday first). */
    private static void tapDay(CalendarView calendarView, String day) {
        // Cell sizes can only be computed after layout.
        Backend.waitFor(() -> calendarView.getWidth() > 0);
        // The ViewPager is the second child of the CalendarView's first child. The month shown is
        // the pager child whose left edge equals the pager's scroll offset.
        ViewPager pager = (ViewPager) ((ViewGroup) calendarView.getChildAt(0)).getChildAt(1);
        View month = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) month = pager.getChildAt(i);
        }
        int[] d = parts(day);
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(d[0], d[1] - 1, 1);
        // Counts cells from a Sunday-first grid. If the 1st is a Wednesday (DAY_OF_WEEK 4), day 10
        // is cell 4 - 1 + 10 - 1 = 12, which is row 1, column 5. The tap lands at the centre of
        // that cell, using width/7 and height/6.
        int cell = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY + d[2] - 1;
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7f;
        float y = (cell / 7 + 0.5f) * month.getHeight() / 6f;
        // A down and an up at the same point, 10 ms apart, form a tap.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void clickRow(String id) {
        RecyclerView rv = act.rvMeetingList;
        Backend.waitFor(() -> rv.getChildCount() > 0);
        // The position follows the adapter data order, and the row must be laid out for
        // findViewHolderForAdapterPosition to return it.
        int position = ids().indexOf(id);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        // When the shadow holds no text, the message view in the latest toast's layout is read
        // instead.
        if (text == null && ShadowToast.getLatestToast() != null) {
            text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
        }
        return text;
    }
}
