/*
 * Drives MeetingAct under Robolectric against the server Backend points at. Each test logs a user
 * in with Backend.logIn, opens the screen for a meeting id through open, and waits with
 * Backend.waitFor until the detail, which loads asynchronously, has filled the title before it
 * asserts anything. The countdown test moves the shadow system clock toward the parsed start time
 * so the enter button opens. It then grants the requested permissions, so the screen finishes and
 * starts AudioLiveAct. liveRoom and toast read back what the activity started or showed, and idle
 * drains the main looper after each test.
 */
package com.ellafen.zhengtong.ui.calendar.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.TestApp;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingDetail;
import com.ellafen.zhengtong.ui.audio_live.AudioLiveAct;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/** J7: a meeting's detail, its countdown, and entering the waiting room from MeetingAct. */
@RunWith(RobolectricTestRunner.class)
public class MeetingDetailTest {

    /** Runs ButterKnife's re-enable post, which would otherwise drop every later click in this JVM. */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countsDownThenEntersTheWaitingRoom() throws Exception {
        // The logger handler must be in place before the screen loads, or the background image
        // request is logged before anyone listens and the wait below never ends.
        List<String> requests = serverRequests();
        // Drops Glide's process-wide instance, so this screen's image load builds a fresh one
        // instead of reusing one set up by an earlier test in this JVM.
        Glide.tearDown();
        Backend.logIn(Backend.PHONE, "u1");
        MeetingAct act = open("m103");
        // A non-empty title is the sign that the asynchronous detail has arrived and every view
        // below has been filled.
        Backend.waitFor(() -> act.tvTitle.getText().length() > 0);
        assertEquals("项目启动会", act.tvTitle.getText().toString());
        assertEquals("张三", act.tvCustomerContent.getText().toString());
        assertEquals("新项目启动，明确分工。", act.tvMeetContent.getText().toString());
        assertEquals("会议室号 880103", act.tvMeetingNumber.getText().toString());
        assertEquals(View.VISIBLE, act.llMeetNotStart.getVisibility());
        // The pattern only accepts a remaining time of 20 to 29 hours, shown as hours, two-digit
        // minutes and two-digit seconds.
        assertTrue(act.tvMeetingTime.getText().toString().matches("距预约时间还有:2\\d:\\d\\d:\\d\\d"));
        // With that much time left, the button must still be disabled.
        assertFalse(act.btEnter.isEnabled());
        assertEquals("会议室尚未开启", act.btEnter.getText().toString());
        // The background comes from the configured server.
        Backend.waitFor(() -> requests.stream().anyMatch(r -> r.contains("GET /app/sit/img/m103.png")));

        // Later, with 14.5 minutes left (the start time is shown to the second), the button opens.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(act.tvState.getText().toString()).getTime();
        // Moves the clock to 870000 ms before the start, which is 14.5 minutes. For example, with
        // 20 h left it advances by 20 h minus 14.5 min, so the countdown should then read about 14
        // minutes 30 seconds.
        ShadowSystemClock.advanceBy(Duration.ofMillis(start - System.currentTimeMillis() - 870000));
        // Runs the countdown's posted ticks, so the views reflect the advanced clock.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.tvMeetingTime.getText().toString().startsWith("距预约时间还有:14:"));
        // The same button that was disabled 20-odd hours ahead is enabled at 14.5 minutes.
        assertTrue(act.btEnter.isEnabled());
        assertEquals("进入会议室等候", act.btEnter.getText().toString());

        // Attendance, entry info, then the permissions are asked; once granted TRTC logs in.
        act.btEnter.performClick();
        // The permission request only comes after the attendance and entry-info calls, so waiting
        // for it also waits for them.
        Backend.waitFor(() -> shadowOf(act).getLastRequestedPermission() != null);
        PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        // Each grant result pairs with the same position in requestedPermissions, so two results
        // match the two permissions asked for.
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The screen finishing marks that the live room has been started.
        Backend.waitFor(act::isFinishing);
        // liveRoom consumes the started intents and skips the permission request's own start.
        Intent next = liveRoom(act);
        AttendBean bean = (AttendBean) next.getSerializableExtra("bean");
        assertEquals("m103", bean.meetingId);
        assertEquals("u1", bean.userId);
        // The room number carried to the live room is the same 880103 that the detail page showed.
        assertEquals(880103, bean.voipRoomNumber);
        assertTrue(bean.token.startsWith("sig-"));
    }

    @Test
    public void refusesEntry() {
        // Not invited.
        Backend.logIn("13800000003", "u3");
        // A user logged in with another phone is refused m102 before any permission request.
        assertRefused(open("m102"), "抱歉，您未在受邀名单");
        // Finished (the button is hidden then; its check still refuses).
        Backend.logIn(Backend.PHONE, "u1");
        // m105 gives the same refusal message as the not-invited case.
        assertRefused(open("m105"), "抱歉，您未在受邀名单");
        // Permissions denied.
        MeetingAct act = open("m103");
        Backend.waitFor(() -> act.tvTitle.getText().length() > 0);
        act.btEnter.performClick();
        Backend.waitFor(() -> shadowOf(act).getLastRequestedPermission() != null);
        PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("需要相机权限", toast());
        assertFalse(act.isFinishing());
        assertNull(liveRoom(act));

        // Back closes the page.
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.tvBack).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void aMeetingNotOpenedPastItsStartTimeLetsTheUserIn() {
        Backend.logIn(Backend.PHONE, "u1");
        MeetingAct act = open("m103");
        Backend.waitFor(() -> act.tvTitle.getText().length() > 0);
        // Builds a detail by hand, so the start time can sit in the past while the status stays at
        // "1".
        MeetingDetail late = new MeetingDetail();
        late.title = "项目启动会";
        late.meetingStatus = "1";
        // startTime is epoch milliseconds, so this start was one minute ago.
        late.startTime = System.currentTimeMillis() - 60000;
        // The real load was awaited first, so its callback cannot overwrite this detail
        // afterwards.
        act.showDetail(late);
        // Runs the countdown's tick for the past start time.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.btEnter.isEnabled());
        assertEquals("进入会议室等候", act.btEnter.getText().toString());
    }

    @Test
    public void aDetailArrivingAfterTheScreenClosedIsDropped() {
        Backend.logIn(Backend.PHONE, "u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingAct.class).putExtra("id", "m103");
        ActivityController<MeetingAct> controller = Robolectric.buildActivity(MeetingAct.class, intent).setup();
        MeetingPresenter presenter = controller.get().getPresenter();
        // Destroys the screen while its presenter is kept, then starts a load whose response can
        // only arrive after the destroy.
        controller.pause().stop().destroy();
        presenter.loadDetail("m103");
        // Waits twice for the test app's requests to settle. The test has no assertion, so it
        // passes as long as delivering the late detail to the closed screen does not throw.
        for (int settled = 0; settled < 2; settled++) Backend.waitFor(TestApp::requestsDone);
    }

    private static void assertRefused(MeetingAct act, String message) {
        Backend.waitFor(() -> act.tvTitle.getText().length() > 0);
        // The toast is reset first, so the one read below can only come from this click.
        ShadowToast.reset();
        act.btEnter.performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(message, toast());
        assertFalse(act.isFinishing());
        // A refusal must happen before any permission request and before any live room starts.
        assertNull(shadowOf(act).getLastRequestedPermission());
        assertNull(liveRoom(act));
    }

    /** The AudioLiveAct start among the activity's starts (the permission request is one too), or null. */
    private static Intent liveRoom(MeetingAct act) {
        // Each getNextStartedActivity call removes the intent it returns. The loop therefore
        // empties the queue, and a second call to liveRoom returns null.
        for (Intent next; (next = shadowOf(act).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(AudioLiveAct.class.getName())) {
                return next;
            }
        }
        return null;
    }

    private static MeetingAct open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingAct.class).putExtra("id", id);
        // setup runs create, start and resume, so the screen has begun loading its detail when it
        // is returned.
        return Robolectric.buildActivity(MeetingAct.class, intent).setup().get();
    }

    private static String toast() {
        // This reads the message TextView inside the latest toast's view, so a toast must already
        // have been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** What the stand-in server logs for each request it answers. */
    private static List<String> serverRequests() {
        // A copy-on-write list, because the server logs from its own threads while the test thread
        // streams over the list.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Listens on the MockWebServer's java.util.logging logger. Each request it answers arrives
        // here as one record.
        Logger.getLogger("okhttp3.mockwebserver.MockWebServer").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // formatMessage fills the record's parameters into its message, which gives text
                // such as the request line searched for above.
                requests.add(new SimpleFormatter().formatMessage(record));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return requests;
    }
}
