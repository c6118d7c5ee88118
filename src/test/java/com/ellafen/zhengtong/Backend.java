package com.ellafen.zhengtong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ellafen.backend.BackendServer;
import com.ellafen.zhengtong.bean.LoginBean;
import com.ellafen.zhengtong.bean.UserInfo;
import com.ellafen.zhengtong.utils.SessionManager;

import java.util.function.BooleanSupplier;

/**
 * The backend stand-in, started once per test JVM on a free loopback port (under Maven the one the
 * build reserved, which the build also gives the app's server setting), with that setting pointed at it; and the waiting that Retrofit's main-looper callbacks need.
 */
public final class Backend {
    public static final String PHONE = "13800000001";
    private static BackendServer server;

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = new BackendServer();
                server.start(Integer.getInteger("backend.test.port", 0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Under Maven the build sets it (with the port it reserved) before any test; elsewhere it is
        // set here, for every test, as Robolectric restores system properties after each one.
        if (System.getProperty("backend.test.port") == null) System.setProperty("zhengtong.server", server.url());
        return server;
    }

    /** Stores a session for the given seeded user, as a finished SMS login would. */
    public static void logIn(String phone, String userId) {
        LoginBean login = new LoginBean();
        login.token = get().issueToken(phone);
        login.userId = userId;
        SessionManager.getInstance().saveLogin(login);
        UserInfo user = new UserInfo();
        user.userId = userId;
        user.phoneNumber = phone;
        SessionManager.getInstance().setUserInfo(user);
    }

    /** The activity class that a started intent names. */
    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Backend() {
    }
}
