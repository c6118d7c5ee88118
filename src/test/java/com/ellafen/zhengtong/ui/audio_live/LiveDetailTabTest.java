/*
 * Checks the detail tab of the live room for u1 in meeting m101: the meeting fields from the
 * server, the first transcript rows, and that the more button moves the pager to index 1. Data
 * arrives asynchronously, so the fields are read off the LiveDetailFrm only after its title shows
 * the expected text.
 */
package com.ellafen.zhengtong.ui.audio_live;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.bean.AiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** J11: the 详情 tab shows the meeting and its first transcript lines; 查看全部 opens the 速记 tab. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailTabTest {

    @Test
    public void showsDetailAndTranscriptThenMoreSwitchesTab() throws Exception {
        Backend.logIn(Backend.PHONE, "u1");
        ActivityController<AudioLiveAct> room = LiveRoom.open("m101");
        AudioLiveAct act = room.get();
        LiveDetailFrm detail = LiveRoom.tab(act, LiveDetailFrm.class);
        Backend.waitFor(() -> detail.tvMeetingTitle1 != null && "季度经营分析会".contentEquals(detail.tvMeetingTitle1.getText()));
        assertEquals("李四", detail.tvCustomerContent.getText().toString());
        assertEquals("回顾本季度经营数据，讨论下季度计划。", detail.tvMeetContent.getText().toString());
        assertEquals("会议室号 880101", detail.tvMeetingTag.getText().toString());

        // The wait is for exactly 10 rows; the first of them must be the opening line, and the mf
        // view must be visible.
        Backend.waitFor(() -> LiveRoom.rows(detail.recyclerView).size() == 10);
        List<?> rows = LiveRoom.rows(detail.recyclerView);
        assertEquals("大家好，会议现在开始。", ((AiBean.AiDetailBean) rows.get(0)).asrResult);
        assertEquals(View.VISIBLE, detail.mf.getVisibility());

        detail.getView().findViewById(R.id.tvMore).performClick();
        // The click only requests the switch, so the pager index is polled instead of being
        // asserted at once.
        Backend.waitFor(() -> act.vp.getCurrentItem() == 1);
        room.pause().stop().destroy();
    }
}
