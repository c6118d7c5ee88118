/*
 * Opens SettingAct from the intent MyAct queues when tvSetting is tapped, then taps tvUpdate and
 * checks the answer. When the server has a newer version, a dialog names it, and its right button
 * starts the updater service with an UpdateConfig. When the installed version matches, only a
 * toast appears. Both activities are torn down after each test.
 */
package com.ellafen.zhengtong.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.king.app.updater.UpdateConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J17: 检查更新 in SettingAct (opened from MyAct) asks the server and offers the download. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {
    private ActivityController<MyAct> my;
    private ActivityController<SettingAct> setting;

    @Before
    public void openFromMyAct() {
        Backend.logIn(Backend.PHONE, "u1");
        my = Robolectric.buildActivity(MyAct.class).setup();
        my.get().findViewById(R.id.tvSetting).performClick();
        // SettingAct is built from MyAct's own started intent, so it gets whatever MyAct puts into
        // it.
        setting = Robolectric.buildActivity(SettingAct.class, shadowOf(my.get()).getNextStartedActivity()).setup();
        Backend.waitFor(() -> true);
    }

    @After
    public void close() {
        // Destroyed in the reverse order of their creation.
        setting.pause().stop().destroy();
        my.pause().stop().destroy();
    }

    @Test
    public void newerVersionOffersTheDownloadAndStartsTheUpdater() {
        // The label is built from the installed package's version name.
        assertEquals("版本号 V1.1.0", ((TextView) setting.get().findViewById(R.id.tvVersion)).getText().toString());
        setting.get().findViewById(R.id.tvUpdate).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本1.2.0", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());

        dialog.findViewById(R.id.tvRight).performClick();
        assertFalse(dialog.isShowing());
        // The download runs in a service; its config travels as a parcelable extra under
        // app_update_config.
        Intent service = shadowOf(app()).getNextStartedService();
        UpdateConfig config = service.getParcelableExtra("app_update_config");
        assertEquals(Backend.get().url() + "/download/zhengtong-1.2.0.apk", config.getUrl());
    }

    @Test
    public void upToDateVersionOnlySaysSo() {
        // Sets the installed version to the server's, so the check finds nothing newer.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.2.0";
        setting.get().findViewById(R.id.tvUpdate).performClick();
        // ProfileTest.toast reads the same custom toast view.
        Backend.waitFor(() -> "您所使用的已是最新版本".equals(ProfileTest.toast()));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // No updater service was started.
        assertEquals(null, shadowOf(app()).getNextStartedService());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
