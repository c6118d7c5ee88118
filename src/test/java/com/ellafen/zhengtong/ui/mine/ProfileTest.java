/*
 * Logs in as u3, opens HomeAct, taps the avatar and builds MyAct from the intent that tap queues.
 * Each test then edits the profile in MyAct and checks the result on the server through Api. The
 * nickname test submits with the editor's GO action. The avatar test goes through the storage
 * permission, the photo picker and the upload. The nickname is set back on the server after each
 * test, so every test starts from the same name.
 */
package com.ellafen.zhengtong.ui.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.bean.UserInfo;
import com.ellafen.zhengtong.ui.home.HomeAct;
import com.ellafen.zhengtong.utils.SessionManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J16: MyAct, opened from Home's avatar, edits the nickname and uploads a picked avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private ActivityController<HomeAct> home;
    private ActivityController<MyAct> my;

    @Before
    public void openFromHome() {
        Backend.logIn("13800000003", "u3");
        home = Robolectric.buildActivity(HomeAct.class).setup();
        // Waits for the profile to load on Home before the avatar is tapped.
        Backend.waitFor(() -> "王五".equals(((TextView) home.get().findViewById(R.id.tvName)).getText().toString()));
        home.get().findViewById(R.id.ivIcon).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        my = Robolectric.buildActivity(MyAct.class, next).setup();
        // One looper run, so MyAct's startup work is done before a test reads its fields.
        Backend.waitFor(() -> true);
    }

    @After
    public void close() throws Exception {
        my.pause().stop().destroy();
        home.pause().stop().destroy();
        Map<String, String> name = new HashMap<>();
        name.put("nickName", "王五");
        // execute() runs the call synchronously, so the name is restored before the next test logs
        // in.
        Api.getInstanceNullService().updatePersonalInfo(name).execute();
    }

    @Test
    public void nicknameIsSavedAndEmptyOnesAreRefused() throws Exception {
        EditText name = my.get().findViewById(R.id.tvNameV);
        assertEquals("王五", name.getText().toString());
        assertEquals("13800000003", ((TextView) my.get().findViewById(R.id.tvTelV)).getText().toString());

        name.setText("王小五");
        // IME_ACTION_GO submits the field as the keyboard's Go key would.
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        Backend.waitFor(() -> "修改成功".equals(toast()));
        assertEquals("王小五", server().nickName);
        // The session stays after a successful update.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(SessionManager.getInstance().isLoggedIn());

        name.setText("");
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Checked without waiting, because an empty name is refused before any request is sent.
        assertEquals("请输入您的用户名", toast());

        // Blank is sent; the server refuses it and the field reverts to the saved name.
        name.setText(" ");
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        Backend.waitFor(() -> "昵称不能为空".equals(toast()));
        assertEquals("王小五", name.getText().toString());
        assertEquals("王小五", server().nickName);
    }

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        MyAct act = my.get();
        ShadowActivity shadow = shadowOf(act);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        act.findViewById(R.id.ivHeader).performClick();
        // The picker popup is added asynchronously, and its buttons exist only while it shows.
        Backend.waitFor(() -> act.findViewById(R.id.btn_camera) != null);
        act.findViewById(R.id.btn_camera).performClick();
        // The camera button asks for the storage permission, which was denied above.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要存储权限", toast());
        // The first queued launch is the permission request itself; since nothing follows it, the
        // camera did not open.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Waits for the popup to be dismissed before opening it again.
        Backend.waitFor(() -> act.findViewById(R.id.btn_photo) == null);
        act.findViewById(R.id.ivHeader).performClick();
        Backend.waitFor(() -> act.findViewById(R.id.btn_photo) != null);
        act.findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The pick is started for a result with request code 188, and receiveResult below routes
        // its answer through pick.intent.
        assertEquals(188, pick.requestCode);

        File picture = new File(act.getCacheDir(), "face.jpg");
        // The exact bytes are compared after upload and download, so any change to the file in
        // transit fails the test.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, '\r', '\n', 4, (byte) 0xFF, (byte) 0xD9};
        Files.write(picture.toPath(), bytes);
        // Answers the picker with a file URI, as a gallery app would.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Backend.waitFor(() -> "修改成功".equals(toast()));

        String avatar = server().avatar;
        // The avatar URL points under Backend's /upload/ path.
        assertTrue(avatar, avatar.startsWith(Backend.get().url() + "/upload/"));
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute().body().bytes();
        assertArrayEquals(bytes, served);
        // Uploading the avatar leaves the nickname unchanged.
        assertEquals("王五", server().nickName);
    }

    private static UserInfo server() throws Exception {
        // Reads the saved profile straight from the server rather than from the activity.
        return Api.getInstanceNullService().getUserInfo().execute().body();
    }

    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise it reads the text from the custom
        // view's message field.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
    }
}
