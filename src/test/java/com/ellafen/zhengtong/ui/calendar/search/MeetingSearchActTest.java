/*
 * Tests MeetingSearchAct for user u1. open logs in and builds a fresh activity before each test,
 * and reopen builds another one after a destroy to show that history persists. search types a
 * keyword, fires the keyboard search action and waits until the adapter holds a different data
 * list, which marks the first page's arrival. ids, chips and row read back the results, the
 * history and the row views. The tests cover highlighting, rows that open or join by meeting
 * state, history order and deletion, no results, the empty keyword, and a load on a destroyed
 * screen.
 */
package com.ellafen.zhengtong.ui.calendar.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.TestApp;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.ellafen.zhengtong.ui.audio_live.AudioLiveAct;
import com.ellafen.zhengtong.ui.calendar.meeting.MeetingAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J6: keyword search with history, against the backend stand-in (user u1). */
@RunWith(RobolectricTestRunner.class)
public class MeetingSearchActTest {
    /**
     * Replaced by every reopen, so it always refers to the screen currently shown.
     */
    private ActivityController<MeetingSearchAct> controller;
    private MeetingSearchAct act;

    @Before
    public void open() {
        Backend.logIn(Backend.PHONE, "u1");
        reopen();
    }

    @Test
    public void searchHighlightsKeepsHistoryAndRowsJoinOrOpen() {
        // On opening, the history is shown and the result list is hidden.
        assertEquals(View.VISIBLE, act.scHistory.getVisibility());
        assertEquals(View.GONE, act.ptrClassicFrameLayout.getVisibility());

        search("评审");
        assertEquals(Arrays.asList("m102"), ids());
        assertEquals(View.GONE, act.scHistory.getVisibility());
        CharSequence title = ((TextView) row(0).findViewById(R.id.tvTitle)).getText();
        assertEquals("产品评审会", title.toString());
        Spanned spanned = (Spanned) title;
        // The keyword sits at index 2 of the title, so the first color span covers [2, 4), which
        // is its two characters.
        ForegroundColorSpan span = spanned.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(2, spanned.getSpanStart(span));
        assertEquals(4, spanned.getSpanEnd(span));

        // A finished meeting opens its detail page.
        search("总结");
        row(0).performClick();
        // Opening a detail needs no network wait, so the started intent is read at once.
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(MeetingAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("m104", intent.getStringExtra("id"));

        // An ongoing meeting joins the room.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        search("经营");
        row(0).performClick();
        // A one-slot array lets the lambda keep the intent it consumed, since
        // getNextStartedActivity removes it from the queue.
        Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(AudioLiveAct.class.getName(), started[0].getComponent().getClassName());
        AttendBean bean = (AttendBean) started[0].getSerializableExtra("bean");
        assertEquals("m101", bean.meetingId);
        assertTrue(bean.token != null && bean.voipRoomNumber > 0);

        // Clear-input goes back to the history, newest first; it is kept across visits.
        act.ivClear.performClick();
        assertEquals("", act.etSearch.getText().toString());
        assertEquals(View.VISIBLE, act.scHistory.getVisibility());
        assertEquals(View.GONE, act.ptrClassicFrameLayout.getVisibility());
        // The history lists the newest keyword first.
        assertEquals(Arrays.asList("经营", "总结", "评审"), chips());
        controller.pause().stop().destroy();
        // A new activity must read the same history, so it is kept outside the screen.
        reopen();
        assertEquals(Arrays.asList("经营", "总结", "评审"), chips());

        // A tapped chip searches its keyword.
        act.rvHistoryList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("总结", act.etSearch.getText().toString());
        Backend.waitFor(() -> ids().equals(Arrays.asList("m104")));

        // Delete clears the results and the history, also for the next visit.
        act.findViewById(R.id.ivDelete).performClick();
        assertTrue(chips().isEmpty() && act.getAdapter().getData().isEmpty());
        assertEquals(View.VISIBLE, act.scHistory.getVisibility());
        controller.pause().stop().destroy();
        reopen();
        assertTrue(chips().isEmpty());

        act.findViewById(R.id.ivBack).performClick();
        // The wait only drains the main looper, so the back click's effects have run.
        Backend.waitFor(() -> true); // lets ButterKnife take clicks again
        assertTrue(act.isFinishing());
    }

    @Test
    public void noResultAndEmptyKeyword() {
        search("不存在的会议");
        assertTrue(ids().isEmpty());
        assertEquals(View.VISIBLE, act.ptrClassicFrameLayout.getVisibility());
        assertEquals(Arrays.asList("不存在的会议"), chips());

        // An empty keyword lists all of u1's meetings.
        search("");
        // The empty keyword returns all five of u1's meetings in the order the server lists them.
        assertEquals(Arrays.asList("m105", "m104", "m101", "m102", "m103"), ids());
    }

    @Test
    public void resultsArrivingAfterTheScreenClosedAreDropped() {
        // Keeps the presenter, destroys its screen, then sets a keyword and starts a page load
        // that can only finish afterwards.
        MeetingSearchPresenter presenter = (MeetingSearchPresenter) act.getPresenter();
        controller.pause().stop().destroy();
        presenter.keyword = "评审";
        presenter.loadPage(1, 10, true);
        // There is no assertion: the test passes as long as delivering results to the closed
        // screen does not throw.
        for (int settled = 0; settled < 2; settled++) Backend.waitFor(TestApp::requestsDone);
    }

    // ---- helpers ----

    private void reopen() {
        controller = Robolectric.buildActivity(MeetingSearchAct.class).setup();
        act = controller.get();
        // Lets the screen's startup work run before the test touches it.
        Backend.waitFor(() -> true);
    }

    /** Types the keyword and presses the keyboard's search key; waits for the first page. */
    private void search(String keyword) {
        // Kept by reference. The wait below ends only when the adapter installs a new list, not
        // when it changes the old one in place.
        Object before = act.getAdapter().getData();
        act.etSearch.setText(keyword);
        act.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.waitFor(() -> act.getAdapter().getData() != before);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (Object o : act.getAdapter().getData()) ids.add(((MeetingBean) o).id);
        return ids;
    }

    private List<String> chips() {
        List<String> chips = new ArrayList<>();
        for (Object o : act.historyAdapter.getData()) chips.add((String) o);
        return chips;
    }

    private View row(int position) {
        RecyclerView rv = act.rvResultList;
        // The row's view holder exists only after layout has bound it, so the wait covers a result
        // that has just arrived.
        Backend.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
