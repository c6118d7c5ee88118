/*
 * Uses LoginJobTest's static helpers to open MyAct and SettingAct with a saved session, tap their
 * items and check the result. The result is either a WebAct page or a return to LoginAct with the
 * token and user info cleared. The delete test logs in a separate phone through the login screens.
 * Removing that account therefore leaves u1 alone, and the other tests log in as u1 directly.
 */
package com.ellafen.zhengtong.ui.mine;

import static com.ellafen.zhengtong.ui.login.LoginJobTest.assertPageShown;
import static com.ellafen.zhengtong.ui.login.LoginJobTest.click;
import static com.ellafen.zhengtong.ui.login.LoginJobTest.drainStarted;
import static com.ellafen.zhengtong.ui.login.LoginJobTest.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.ui.login.LoginAct;
import com.ellafen.zhengtong.ui.login.LoginJobTest;
import com.ellafen.zhengtong.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J2 agreement pages from MyAct, J18 log out, J19 delete account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    @Before
    public void start() {
        Backend.get();
        // Drops launches left by earlier tests, so startedActivity reads this test's first launch.
        drainStarted();
    }

    @Test
    public void agreementAndPrivacyPagesOpenFromMine() throws Exception {
        Backend.logIn(Backend.PHONE, "u1");
        MyAct my = Robolectric.buildActivity(MyAct.class).setup().get();
        click(my.findViewById(R.id.tvPrivacy));
        assertPageShown(startedActivity(), "隐私政策");
        click(my.findViewById(R.id.tvUser));
        assertPageShown(startedActivity(), "服务协议");
    }

    @Test
    public void logOutEndsTheSession() {
        Backend.logIn(Backend.PHONE, "u1");
        SettingAct setting = Robolectric.buildActivity(SettingAct.class).setup().get();
        click(setting.findViewById(R.id.tvLoginOut));
        assertLoggedOut();
    }

    @Test
    public void deleteAccountOnlyAfterConfirming() {
        String phone = "13900000019";
        LoginJobTest.logInFromScreen(phone);
        assertTrue(Backend.get().hasUser(phone));
        SettingAct setting = Robolectric.buildActivity(SettingAct.class).setup().get();

        // Opens a confirmation dialog, which is then taken as the latest shown dialog.
        click(setting.findViewById(R.id.tvLogOff));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tvCancel));
        // Cancel closes the dialog; after a looper run, the account must still exist and nothing
        // may have been launched.
        assertFalse(dialog.isShowing());
        Backend.waitFor(() -> true);
        assertTrue("cancel keeps the account", Backend.get().hasUser(phone));
        assertNull(startedActivity());

        click(setting.findViewById(R.id.tvLogOff));
        // Agreeing deletes the account in Backend and logs the user out.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvAgree));
        assertLoggedOut();
        assertFalse(Backend.get().hasUser(phone));
    }

    private static void assertLoggedOut() {
        Intent[] login = new Intent[1];
        // The logout launch may be queued after an asynchronous call, so the intent is polled for
        // and kept in the one-slot array.
        Backend.waitFor(() -> (login[0] = startedActivity()) != null);
        assertEquals(LoginAct.class.getName(), login[0].getComponent().getClassName());
        assertEquals("", SessionManager.getInstance().getToken());
        assertNull(SessionManager.getInstance().getUserInfo());
    }
}
