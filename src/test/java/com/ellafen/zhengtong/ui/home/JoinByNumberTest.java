/*
 * Logs in as u1, opens HomeAct, types a number into etNum and taps tvEnter, then follows what the
 * app does. The app may ask for camera and microphone access and start AudioLiveAct with an
 * AttendBean, open MeetingAct, or show a refusal toast. Permission answers are fed straight to
 * onRequestPermissionsResult. The intent raised by the request itself is drained first, so the
 * next queued launch is the app's own.
 */
package com.ellafen.zhengtong.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.ui.audio_live.AudioLiveAct;
import com.ellafen.zhengtong.ui.calendar.meeting.MeetingAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * J4: the number typed on Home (a meeting's password or room number, seed.json) through the
 * attend check, the camera/microphone permission and the TRTC login into the live room.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinByNumberTest {
    /**
     * Order matters: the grant results are matched to these entries by index, so denying the first
     * entry means a denied camera.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private HomeAct home;

    @Before
    public void openHome() {
        Backend.logIn(Backend.PHONE, "u1");
        home = Robolectric.buildActivity(HomeAct.class).setup().get();
        Backend.waitFor(() -> true);
    }

    @Test
    public void openMeetingJoinsTheLiveRoomAndOneNotYetOpenShowsItsDetail() {
        // Disabled while etNum is empty.
        assertFalse(home.findViewById(R.id.tvEnter).isEnabled());
        enter("101101");                                 // m101's password; the meeting is on
        ShadowActivity.PermissionsRequest request = permissionRequest();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The request code comes from the recorded request, so the activity accepts this answer as
        // its own.
        home.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent live = nextStarted();
        assertEquals(AudioLiveAct.class.getName(), live.getComponent().getClassName());
        AttendBean bean = (AttendBean) live.getSerializableExtra("bean");
        assertEquals("m101", bean.meetingId);
        assertEquals(880101, bean.voipRoomNumber);
        assertEquals("u1", bean.userId);
        // Only the token's prefix is fixed; the rest may vary.
        assertTrue(bean.token.startsWith("sig-"));

        enter("880103");                                 // m103's room number; it starts tomorrow
        Intent detail = nextStarted();
        assertEquals(MeetingAct.class.getName(), detail.getComponent().getClassName());
        assertEquals("m103", detail.getStringExtra("id"));
    }

    @Test
    public void notInvitedUnknownNumberAndDeniedPermissionDoNotJoin() {
        enter("106106");                                 // m106 is on, u1 is not invited
        Backend.waitFor(() -> "抱歉，您未在受邀名单".equals(HomeTest.toastText()));
        enter("999999");
        Backend.waitFor(() -> "页面不存在或已被删除".equals(HomeTest.toastText()));
        // Neither refused number started any activity.
        assertNull(shadowOf(app()).getNextStartedActivity());

        enter("101101");
        ShadowActivity.PermissionsRequest request = permissionRequest();
        home.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // Checked at once with no wait, because the denial toast is shown inside
        // onRequestPermissionsResult.
        assertEquals("需要相机权限", HomeTest.toastText());
        // One more looper run, so that a launch queued late would still show up in the next check.
        Backend.waitFor(() -> true);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private void enter(String number) {
        // Reset so that the waits below match only the toast of this entry, not one left by an
        // earlier entry.
        ShadowToast.reset();
        ((EditText) home.findViewById(R.id.etNum)).setText(number);
        // performClick returns true only when a click listener is set, so this also checks that
        // tvEnter has one.
        assertTrue(home.findViewById(R.id.tvEnter).performClick());
        Backend.waitFor(() -> true);                     // re-enables ButterKnife's clicks (HomeTest.click)
    }

    private ShadowActivity.PermissionsRequest permissionRequest() {
        // The request follows an asynchronous check, hence the poll.
        Backend.waitFor(() -> shadowOf(home).getLastRequestedPermission() != null);
        shadowOf(app()).getNextStartedActivity();       // the system's permission dialog
        return shadowOf(home).getLastRequestedPermission();
    }

    private static Intent nextStarted() {
        // Polls first, because getNextStartedActivity returns null while the launch is still
        // pending.
        Backend.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
