/*
 * Drives LoginAct as a user would. The phone step, with its agreement tick and next button,
 * launches a second LoginAct for the six SMS-code boxes, whose login button leads to HomeAct. Each
 * step is built from the intent the previous one queued, so the helpers pull started intents in
 * order, and drainStarted empties the queue between phases. SMS codes are read back from Backend
 * by phone number. The static helpers are shared with AccountJobTest, and loginSteps keeps the two
 * step activities of the latest login for the closing check.
 */
package com.ellafen.zhengtong.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.bean.LoginBean;
import com.ellafen.zhengtong.ui.WebAct;
import com.ellafen.zhengtong.ui.home.HomeAct;
import com.ellafen.zhengtong.utils.SessionManager;
import com.tencent.qcloud.tim.uikit.TUIKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** J1 log in by phone + SMS code, J2 agreement pages from the login screen, J21 forced back to login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void start() {
        Backend.get();
        // Each test starts logged out, with an empty session.
        SessionManager.getInstance().clearUser();
        // Drops launches left by an earlier test, so the first started intent read here belongs to
        // this test.
        drainStarted();
    }

    @Test
    public void logInWithPhoneAndSmsCode() {
        Intent home = logInFromScreen(Backend.PHONE);
        // A successful login stores a token with the Bearer prefix.
        assertTrue(SessionManager.getInstance().getToken().startsWith("Bearer "));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // HomeAct is built from the intent the login queued, as the system would start it.
        HomeAct homeAct = Robolectric.buildActivity(HomeAct.class, home).setup().get();
        TextView name = homeAct.findViewById(R.id.tvName);
        Backend.waitFor(() -> "张三".contentEquals(name.getText()));
        // Both LoginAct instances must be finishing once HomeAct is reached.
        for (Activity a : loginSteps) assertTrue("both login steps are closed", a.isFinishing());
    }

    @Test
    public void refusesInvalidPhoneAndWrongCode() {
        LoginAct phoneStep = Robolectric.buildActivity(LoginAct.class).setup().get();
        TextView next = phoneStep.findViewById(R.id.tvNextStep);
        TextView phone = phoneStep.findViewById(R.id.etPhone);
        phone.setText("13800000001");
        // A valid number alone is not enough; the agreement tick at llCheck is also required.
        assertFalse("agreement not ticked", next.isEnabled());
        click(phoneStep.findViewById(R.id.llCheck));
        assertTrue(next.isEnabled());
        // 12800000001 has 2 as its second digit, and the button's check rejects it even with the
        // tick set.
        phone.setText("12800000001");
        assertFalse(next.isEnabled());
        // performClick calls the listener on a disabled view too, so this reaches the activity's
        // own phone check and its toast.
        click(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号格式错误", lastToast());
        assertNull(startedActivity());

        LoginAct codeStep = openCodeStep("13800000002");
        String code = Backend.get().lastSmsCode("13800000002");
        // Changes only the last digit, adding one modulo 10, so the code is surely wrong: 123459
        // becomes 123450.
        fillCode(codeStep, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        click(codeStep.findViewById(R.id.tvLogin));
        Backend.waitFor(() -> "验证码错误".equals(lastToast()));
        // A failed login leaves the token as an empty string, not null.
        assertEquals("", SessionManager.getInstance().getToken());
        assertNull(startedActivity());

        // A resend gives a new token; the new code then logs in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView send = codeStep.findViewById(R.id.tvSend);
        // After 61 s of looper time, the resend button is enabled again.
        assertTrue(send.isEnabled());
        click(send);
        // The first wait is for a fresh code for this number in Backend; the second is for the
        // button to disable again as a new countdown starts.
        Backend.waitFor(() -> !code.equals(Backend.get().lastSmsCode("13800000002")));
        Backend.waitFor(() -> !send.isEnabled());
        fillCode(codeStep, Backend.get().lastSmsCode("13800000002"));
        click(codeStep.findViewById(R.id.tvLogin));
        Backend.waitFor(() -> SessionManager.getInstance().getToken().startsWith("Bearer "));
    }

    @Test
    public void aShortPastedCodeFillsOnlyTheFirstBoxes() {
        LoginAct codeStep = openCodeStep("13800000002");
        ((TextView) codeStep.findViewById(R.id.etCode1)).setText("1234");
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder boxes = new StringBuilder();
        for (int id : new int[]{R.id.etCode1, R.id.etCode2, R.id.etCode3, R.id.etCode4, R.id.etCode5, R.id.etCode6}) {
            boxes.append('[').append(((TextView) codeStep.findViewById(id)).getText()).append(']');
        }
        assertEquals("[1][2][3][4][][]", boxes.toString());
        // Four of six boxes is not a full code, so login stays disabled.
        assertFalse(codeStep.findViewById(R.id.tvLogin).isEnabled());
    }

    @Test
    public void agreementAndPrivacyPagesOpenFromLogin() throws Exception {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        click(login.findViewById(R.id.tvUser));
        assertPageShown(startedActivity(), "服务协议");
        click(login.findViewById(R.id.tvPrivacy));
        assertPageShown(startedActivity(), "隐私政策");
    }

    @Test
    public void forcedOfflineAnd401SendBackToLoginEveryTime() {
        // Two rounds show that a second forced logout is handled too, not only the first.
        for (int round = 0; round < 2; round++) {
            Intent home = logInFromScreen(Backend.PHONE);
            Robolectric.buildActivity(HomeAct.class, home).setup();
            Backend.waitFor(() -> true);
            // Drops whatever HomeAct launched while starting, so the next intent read is the one
            // the logout causes.
            drainStarted();
            // Raises the forced-offline event through TUIKit.
            TUIKit.notifyForceOffline();
            shadowOf(Looper.getMainLooper()).idle();
            Intent login = startedActivity();
            assertNotNull("round " + round, login);
            assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
            assertEquals("", SessionManager.getInstance().getToken());
            assertEquals("账号被登了", lastToast());
        }

        // A token Backend never issued; HomeAct's first request with it must send the user back to
        // login.
        LoginBean stale = new LoginBean();
        stale.token = "expired";
        SessionManager.getInstance().saveLogin(stale);
        // Started without an intent, so it runs on the saved stale token only.
        Robolectric.buildActivity(HomeAct.class).setup();
        Backend.waitFor(() -> "登录已失效，请重新登录".equals(lastToast()));
        assertEquals(LoginAct.class.getName(), startedActivity().getComponent().getClassName());
        assertEquals("", SessionManager.getInstance().getToken());
        // The saved user info is dropped as well, not only the token.
        assertNull(SessionManager.getInstance().getUserInfo());
    }

    // ------------------------------------------------------------------ helpers

    private static final java.util.List<Activity> loginSteps = new java.util.ArrayList<>();

    /** Logs in from the phone step as a user would; answers the HomeAct intent it opens. */
    public static Intent logInFromScreen(String phone) {
        LoginAct codeStep = openCodeStep(phone);
        fillCode(codeStep, Backend.get().lastSmsCode(phone));
        // After six single digits, focus may end on either the first or the last box; both are
        // accepted.
        assertTrue("first code box focused", codeStep.findViewById(R.id.etCode1).isFocused()
                || codeStep.findViewById(R.id.etCode6).isFocused());
        click(codeStep.findViewById(R.id.tvLogin));
        // A one-slot array because the lambda cannot assign a local; the assignment inside the
        // condition both polls and keeps the intent, since reading removes it from the queue.
        Intent[] home = new Intent[1];
        Backend.waitFor(() -> (home[0] = startedActivity()) != null);
        assertEquals(HomeAct.class.getName(), home[0].getComponent().getClassName());
        return home[0];
    }

    private static LoginAct openCodeStep(String phone) {
        // Cleared first, so loginSteps holds only the two steps of this login.
        loginSteps.clear();
        LoginAct phoneStep = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((TextView) phoneStep.findViewById(R.id.etPhone)).setText(phone);
        // The agreement must be ticked before next is enabled.
        click(phoneStep.findViewById(R.id.llCheck));
        click(phoneStep.findViewById(R.id.tvNextStep));
        Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = startedActivity()) != null);
        assertEquals(LoginAct.class.getName(), next[0].getComponent().getClassName());
        // The code step is a second LoginAct, built from the intent the phone step queued.
        LoginAct codeStep = Robolectric.buildActivity(LoginAct.class, next[0]).setup().get();
        // The first code box takes focus when the step opens.
        assertTrue(codeStep.findViewById(R.id.etCode1).isFocused());
        loginSteps.add(phoneStep);
        loginSteps.add(codeStep);
        return codeStep;
    }

    private static void fillCode(LoginAct codeStep, String code) {
        int[] boxes = {R.id.etCode1, R.id.etCode2, R.id.etCode3, R.id.etCode4, R.id.etCode5, R.id.etCode6};
        // The code must have at least six characters; a shorter one makes substring throw
        // StringIndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) {
            ((TextView) codeStep.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        // Six filled boxes enable login.
        assertTrue(codeStep.findViewById(R.id.tvLogin).isEnabled());
    }

    public static void assertPageShown(Intent web, String title) throws Exception {
        assertEquals(WebAct.class.getName(), web.getComponent().getClassName());
        WebAct act = Robolectric.buildActivity(WebAct.class, web).setup().get();
        // The title bar's title view is cast to TextView to read the page name.
        assertEquals(title, ((TextView) act.getTitleView().getTitle()).getText().toString());
        String url = shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page must come from Backend's /h5/ path.
        assertTrue(url, url.startsWith(Backend.get().url() + "/h5/"));
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() reads the whole
            // stream as one token; an empty page throws NoSuchElementException.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("<title>" + title + "</title>"));
        }
    }

    /** ButterKnife drops a click until the main looper has run, as between two taps. */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent startedActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes one intent from the application's queue, so two calls read two
        // launches.
        return shadowOf(app).getNextStartedActivity();
    }

    public static void drainStarted() {
        // The body is empty because the condition itself removes one intent per pass until the
        // queue is empty.
        while (startedActivity() != null) {
            // skip what earlier steps opened
        }
    }

    /** The app's ToastUtils shows its text in a custom view. */
    public static String lastToast() {
        // A plain toast gives its text directly; a toast with a custom view gives null here, so
        // its message view is read next. The method returns null when there is no toast or the
        // toast has no view.
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null) return text;
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return null;
        return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }
}
