/*
 * Checks the user tab for u1 in m101: the three seeded attendees in order, the role line of the
 * first row, the name filter and its clear button, and that the list follows one user being kicked
 * and entering again. Rows are compared as one comma-joined string of names taken from the
 * adapter's data.
 */
package com.ellafen.zhengtong.ui.audio_live;

import static org.junit.Assert.assertEquals;

import com.ellafen.backend.BackendServer;
import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.bean.LiveUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J13: the 用户 tab lists who is in the meeting, filters by name and follows attended/exit events. */
@RunWith(RobolectricTestRunner.class)
public class LiveUsersTabTest {

    @Test
    public void listsSearchesAndFollowsRoomEvents() throws Exception {
        BackendServer server = Backend.get();
        Backend.logIn(Backend.PHONE, "u1");
        ActivityController<AudioLiveAct> room = LiveRoom.open("m101");
        AudioLiveAct act = room.get();
        act.vp.setCurrentItem(2);
        LiveUserFrm users = LiveRoom.tab(act, LiveUserFrm.class);
        Backend.waitFor(() -> users.recyclerView != null && names(users).equals("张三,李四,王五"));
        // The first row's role text must join role, platform and the self marker with the ｜
        // separator.
        assertEquals("准入参会人｜ANDROID｜我", ((android.widget.TextView) users.recyclerView.getChildAt(0)
                .findViewById(com.ellafen.zhengtong.R.id.tvRole)).getText().toString());

        // The assertion follows setText with no wait, so the filter is expected to apply
        // synchronously.
        users.etSearch.setText("李四");
        assertEquals("李四", names(users));
        users.ivDelete.performClick();
        assertEquals("张三,李四,王五", names(users));

        // another user leaves and comes back (王五's phone enters the meeting again)
        LiveRoom.until(() -> names(users).equals("张三,李四"), () -> server.kick("m101", "u3"));
        // u3 comes back by calling the entry-info endpoint directly over HTTP with a token issued
        // for its phone, and the call repeats until the list shows the user again. The IOException
        // is rethrown unchecked because a Runnable cannot throw it.
        String u3 = server.issueToken("13800000003");
        OkHttpClient http = new OkHttpClient();
        LiveRoom.until(() -> names(users).equals("张三,李四,王五"), () -> {
            try {
                http.newCall(new Request.Builder().url(server.url() + "/ztone/sit/v1/app/meeting/attend/m101/entryInfo")
                        .header("Authorization", "Bearer " + u3).build()).execute().close();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        room.pause().stop().destroy();
    }

    /**
     * Joins the userName of each adapter row with commas. For example, three rows give "A,B,C" and
     * an empty list gives an empty string.
     */
    private static String names(LiveUserFrm users) {
        StringBuilder s = new StringBuilder();
        for (Object row : (List<?>) users.getAdapter().getData()) {
            s.append(s.length() > 0 ? "," : "").append(((LiveUserBean) row).userName);
        }
        return s.toString();
    }
}
