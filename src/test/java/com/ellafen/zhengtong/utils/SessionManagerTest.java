/*
 * Checks the SessionManager singleton's login state under Robolectric. Saving a LoginBean marks
 * the session logged in and gives its token back prefixed with Bearer. Both clearLogin and
 * clearUser log out, but clearUser keeps the csbv value. A second test shows that removing one
 * SharedPrefs key reads back as the empty string and leaves other keys untouched.
 */
package com.ellafen.zhengtong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellafen.zhengtong.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session the start screen routes by and every request is signed with. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void loginStateAndWhatLoggingOutKeeps() {
        SessionManager session = SessionManager.getInstance();
        // The first assertion expects no login to be stored when the test starts.
        assertFalse(session.isLoggedIn());

        LoginBean login = new LoginBean();
        login.token = "t0k3n";
        session.saveLogin(login);
        assertTrue(session.isLoggedIn());
        assertEquals("Bearer t0k3n", session.getToken());

        session.clearLogin();
        assertFalse(session.isLoggedIn());

        // logging out clears the session but keeps the first-run consent (csbv)
        session.saveLogin(login);
        session.setCsbv("1.1.0");
        session.clearUser();
        assertFalse(session.isLoggedIn());
        assertEquals("1.1.0", session.getCsbv());
    }

    @Test
    public void clearingOneKeyKeepsTheOthers() {
        SharedPrefs.putString("search_history", "评审");
        SharedPrefs.putString("csbv", "1.1.0");
        SharedPrefs.remove("search_history");
        // A removed key reads back as the empty string, not null.
        assertEquals("", SharedPrefs.getString("search_history"));
        assertEquals("1.1.0", SharedPrefs.getString("csbv"));
    }
}
