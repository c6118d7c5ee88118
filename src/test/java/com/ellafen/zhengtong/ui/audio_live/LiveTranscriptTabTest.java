package com.ellafen.zhengtong.ui.audio_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellafen.backend.BackendServer;
import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.TestApp;
import com.ellafen.zhengtong.bean.AiBean;
import com.ellafen.zhengtong.ui.audio_live.ai.LiveAiFrm;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/** J12: the 速记 tab pages through transcript lines and follows new ones over STOMP .asr. */
@RunWith(RobolectricTestRunner.class)
public class LiveTranscriptTabTest {

    @Test
    public void pagesBackFollowsNewLinesAndLoadsMoreFromTheStart() throws Exception {
        BackendServer server = Backend.get();
        Backend.logIn(Backend.PHONE, "u1");
        ActivityController<AudioLiveAct> room = LiveRoom.open("m101");
        AudioLiveAct act = room.get();
        act.vp.setCurrentItem(1);
        LiveAiFrm ai = LiveRoom.tab(act, LiveAiFrm.class);
        Backend.waitFor(() -> ai.getView() != null && ai.getView().findViewById(R.id.recyclerView) != null);
        RecyclerView list = ai.getView().findViewById(R.id.recyclerView);
        // newest page first, shown oldest to newest; the banner counts the older lines
        Backend.waitFor(() -> LiveRoom.rows(list).size() == 10);
        String last = line(list, 9);
        String banner = ((TextView) ai.getView().findViewById(R.id.tvLast)).getText().toString();
        assertTrue(banner, banner.matches("已有[1-9]\\d*条信息"));

        // pull down: the older lines come in on top
        ((PtrClassicRefreshLayout) ai.getView().findViewById(R.id.ptrPtr)).autoRefresh();
        Backend.waitFor(() -> LiveRoom.rows(list).size() > 10);
        assertEquals("大家好，会议现在开始。", line(list, 0));

        String spoken = "请市场部补充推广预算。";
        LiveRoom.until(() -> has(list, spoken), () -> server.addTranscriptLine("m101", spoken));
        assertEquals(spoken, line(list, LiveRoom.rows(list).size() - 1));

        // read from the start: first page ascending, then the next page on load more
        ai.getView().findViewById(R.id.tvLast).performClick();
        // (seen task by task: the next page may be asked for as soon as this one is laid out)
        watchFor(() -> LiveRoom.rows(list).size() == 10 && "大家好，会议现在开始。".equals(line(list, 0)));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Backend.waitFor(() -> LiveRoom.rows(list).size() > 10 && has(list, spoken));
        assertTrue(has(list, last));

        // back to following the newest lines: the read-from-start banner shows again
        assertEquals(View.GONE, ai.getView().findViewById(R.id.flLast).getVisibility());
        for (int settled = 0; settled < 3; settled++) Backend.waitFor(TestApp::requestsDone);
        ai.getView().findViewById(R.id.cdMore).performClick();
        for (int settled = 0; settled < 3; settled++) Backend.waitFor(TestApp::requestsDone);
        assertEquals(View.VISIBLE, ai.getView().findViewById(R.id.flLast).getVisibility());
        assertEquals(spoken, line(list, LiveRoom.rows(list).size() - 1));

        // a page that comes back without its list ends loading more
        ai.appendPage(null, false);
        room.pause().stop().destroy();
    }

    /** Runs the main looper one task at a time until the condition holds (10 s at most). */
    private static void watchFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
        }
    }

    private static String line(RecyclerView list, int i) {
        return ((AiBean.AiDetailBean) LiveRoom.rows(list).get(i)).asrResult;
    }

    private static boolean has(RecyclerView list, String text) {
        for (Object row : LiveRoom.rows(list)) if (text.equals(((AiBean.AiDetailBean) row).asrResult)) return true;
        return false;
    }
}
