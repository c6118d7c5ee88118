/*
 * Runs SplashAct twice under Robolectric, starting from an empty stored consent value: once
 * refusing the consent dialog, once opening a policy link and then agreeing. Each pass builds a
 * new activity and then takes its dialog from ShadowDialog.getLatestDialog(), so the build must
 * come before the lookup. Agreeing is expected to store a consent marker and move on to LoginAct.
 */
package com.ellafen.zhengtong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.bean.WebBean;
import com.ellafen.zhengtong.ui.login.LoginAct;
import com.ellafen.zhengtong.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** First run: SplashAct asks for consent to the agreement and privacy policy before going on. */
@RunWith(RobolectricTestRunner.class)
public class SplashActTest {

    @Test
    public void firstRunAsksForConsentBeforeGoingOn() {
        SessionManager.getInstance().setCsbv(""); // no consent stored yet
        // Refused: the app closes and asks again next time.
        SplashAct refused = Robolectric.buildActivity(SplashAct.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv).performClick();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());
        // The stored value must still be empty after refusing, which is why the second build below
        // shows the dialog again.
        assertEquals("", SessionManager.getInstance().getCsbv());

        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv);
        assertTrue(text.getText().toString().contains("《软件许可及服务协议》和《隐私保护指引》"));
        // The test relies on the second ClickableSpan being the privacy-guide link, and the title
        // checked on the WebBean extra confirms it.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[1].onClick(text);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私保护指引", ((WebBean) web.getSerializableExtra("webBean")).title);

        dialog.findViewById(R.id.confirm_tv).performClick();
        // The stored consent marker must equal what SplashAct.getVersionName returns for this
        // activity.
        assertEquals(SplashAct.getVersionName(splash), SessionManager.getInstance().getCsbv());
        assertEquals(LoginAct.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
