/*
 * Checks under Robolectric that clicking the about row in MyAct starts an activity which, built as
 * AboutAct from that same intent, shows the 关于 title, the app label from the package manager, and
 * the version text V1.1.0.
 */
package com.ellafen.zhengtong.ui.mine.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ellafen.zhengtong.Backend;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.ui.mine.MyAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J20: MyAct's 关于 opens AboutAct with the app's name and version. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsNameAndVersion() {
        // Logs in as u1 before MyAct is built, so the page is set up logged in.
        Backend.logIn(Backend.PHONE, "u1");
        ActivityController<MyAct> my = Robolectric.buildActivity(MyAct.class).setup();
        my.get().findViewById(R.id.tvAbout).performClick();
        // The intent the click queued is taken and reused, so AboutAct is built with exactly the
        // extras the click put on it.
        Intent next = shadowOf(my.get()).getNextStartedActivity();
        ActivityController<AboutAct> about = Robolectric.buildActivity(AboutAct.class, next).setup();
        AboutAct act = about.get();
        assertEquals("关于", ((TextView) act.findViewById(R.id.head_title)).getText().toString());
        // The expected name is read from the package manager at runtime, not written out, so the
        // check follows whatever label the app carries.
        assertEquals(act.getPackageManager().getApplicationLabel(act.getApplicationInfo()).toString(),
                ((TextView) act.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals("V1.1.0", ((TextView) act.findViewById(R.id.tvVersion)).getText().toString());
        // Both controllers are torn down, the newer first, so neither activity outlives the test.
        about.pause().stop().destroy();
        my.pause().stop().destroy();
    }
}
