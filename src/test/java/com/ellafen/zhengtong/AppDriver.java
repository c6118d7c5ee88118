/*
 * Walks the app screen by screen under Robolectric, starting from the splash activity, on a fixed
 * 360x760dp screen with native graphics so real pixels can be drawn. At each step it lets the
 * screen settle, then prints the visible texts and saves a PNG. It then confirms any dialog that
 * has a confirm button and fills in the login screen when a phone is known. Finally it builds
 * whichever activity the current one started. The backend is either started in-process through
 * Backend or reached at the URL in zhengtong.server. Only the in-process backend can seed a stored
 * session or supply the SMS code.
 */
package com.ellafen.zhengtong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellafen.backend.BackendServer;
import com.ellafen.zhengtong.bean.LoginBean;
import com.ellafen.zhengtong.ui.SplashAct;
import com.ellafen.zhengtong.ui.login.LoginAct;
import com.ellafen.zhengtong.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: launches the launcher activity under Robolectric against the backend
 * stand-in, follows each activity it starts, prints each screen's visible texts and saves a PNG of it
 * under target/screens/. Not a test (surefire's default includes leave it out); run it by name.
 * Settings: -Dzhengtong.server=URL (an already running stand-in; without it one starts in-process
 * on the port the build reserved),
 * -Ddriver.phone=N (types N on the login screen and taps 下一步), -Ddriver.loggedIn=true (starts with a
 * stored session; in-process stand-in only).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class AppDriver {
    /**
     * Counts the screens shown so far, so the saved files sort in the order the screens appeared.
     */
    private int screen;

    @Test
    public void run() throws Exception {
        String server = System.getProperty("zhengtong.server");
        boolean inProcess = server == null || server.endsWith(":" + System.getProperty("backend.test.port"));
        BackendServer local = inProcess ? Backend.get() : null;
        // With an external server and no driver.phone, phone stays null, and the login screen is
        // shown but never typed into.
        String phone = System.getProperty("driver.phone", local != null ? Backend.PHONE : null);
        // Boolean.getBoolean is true only when the system property driver.loggedIn is exactly
        // "true", ignoring case.
        if (Boolean.getBoolean("driver.loggedIn") && local != null) {
            LoginBean login = new LoginBean();
            login.token = local.issueToken(phone);
            SessionManager.getInstance().saveLogin(login);
        }
        Activity activity = Robolectric.buildActivity(SplashAct.class).setup().get();
        // Stops after 8 screens, or earlier as soon as a screen starts no further activity.
        for (int step = 0; activity != null && step < 8; step++) {
            // An always-true condition makes waitFor idle the main looper exactly once, running
            // the callbacks already posted. The real sleep that follows lets background network
            // threads answer.
            Backend.waitFor(() -> true);
            Thread.sleep(300);
            // (the loading overlay goes 200 ms after its last request: let the clock pass them)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            show(activity);
            // The dialog is confirmed only after show, so the screenshot and the printed texts
            // still include it.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.confirm_tv) != null) {
                dialog.findViewById(R.id.confirm_tv).performClick();
            }
            // Typing happens after the screenshot, so each saved login image shows the screen
            // before it was filled in.
            if (activity instanceof LoginAct && phone != null) {
                typeOnLoginScreen((LoginAct) activity, phone, local);
            }
            Backend.waitFor(() -> true);
            // getNextStartedActivity removes the intent from the shadow's queue, so each started
            // activity is followed only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            // The intent is passed on so that its extras reach the new activity, for example the
            // SMS token the login code step checks for.
            activity = Robolectric.buildActivity(Backend.activityClass(next), next).setup().get();
        }
    }

    /** Phone step: agree, type the number, 下一步. Code step: the code, when the stand-in is in-process. */
    private void typeOnLoginScreen(LoginAct activity, String phone, BackendServer local) throws Exception {
        // The code step is told apart from the phone step by the "smsTocken" extra: without it,
        // this is the phone-number screen.
        if (activity.getIntent().getStringExtra("smsTocken") == null) {
            activity.findViewById(R.id.llCheck).performClick();
            // Lets the main looper run the effects of ticking the agreement before the number is
            // typed.
            Backend.waitFor(() -> true);
            ((EditText) activity.findViewById(R.id.etPhone)).setText(phone);
            System.out.println("-- types " + phone + ", taps 下一步");
            activity.findViewById(R.id.tvNextStep).performClick();
        } else if (local != null) {
            // The code comes from the in-process backend's record for this phone.
            String code = local.lastSmsCode(phone);
            int[] boxes = {R.id.etCode1, R.id.etCode2, R.id.etCode3, R.id.etCode4, R.id.etCode5, R.id.etCode6};
            // Puts one character in each of the six boxes. For example, code "482913" gives
            // etCode1 "4" up to etCode6 "3". A code shorter than six characters throws
            // StringIndexOutOfBoundsException.
            for (int i = 0; i < 6; i++) ((EditText) activity.findViewById(boxes[i])).setText(code.substring(i, i + 1));
            System.out.println("-- types the SMS code " + code + ", taps 登录");
            activity.findViewById(R.id.tvLogin).performClick();
        } else {
            // An external backend's code can't be read here, so nothing is typed and the screen is
            // left waiting.
            System.out.println("-- the stand-in logged the SMS code; the code step waits for it");
        }
        // Polls up to 100 times, each time idling the looper and then sleeping 50 ms, so it waits
        // at least about 5 s for the screen to start an activity. Peeking leaves the intent queued
        // for the main loop to take.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Backend.waitFor(() -> true);
            Thread.sleep(50);
        }
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // A toast without a custom view has nothing to collect, so it is skipped.
        if (toast != null && toast.getView() != null) {
            List<String> texts = new ArrayList<>();
            // Collects by visibility only, because the toast's view is not attached to a window
            // and isShown would report it hidden.
            collect(toast.getView(), texts, false);
            System.out.println("-- toast: " + texts);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's texts follow the activity's in the same printed list.
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts, true);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
        // Names files such as "1-SplashAct" and "2-LoginAct"; the dialog image reuses the name
        // with "-dialog" added.
        String name = (++screen) + "-" + activity.getClass().getSimpleName();
        save(root, name);
        if (dialog != null && dialog.isShowing()) save(dialog.getWindow().getDecorView(), name + "-dialog");
    }

    private static void save(View root, String name) throws Exception {
        // A view that was never laid out has zero width or height, and Bitmap.createBitmap throws
        // on a zero size, so nothing is saved.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the module root when run from
        // the build.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void collect(View view, List<String> texts, boolean shownOnly) {
        // With shownOnly, a view counts only if it and all its ancestors are visible. Otherwise
        // only its own visibility is checked. Either way, a hidden view's whole subtree is
        // skipped.
        if (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews, so their texts are collected too. Empty texts are
        // left out, and the order is depth-first as drawn.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts, shownOnly);
        }
    }
}
