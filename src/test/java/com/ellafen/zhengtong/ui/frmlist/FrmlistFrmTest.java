/*
 * Hosts FrmlistFrm in HomeFrmTest.Host by setting the static Host.root before the activity is
 * built. The first test checks that the list starts with 10 rows and grows to 15. It also checks
 * that a row click toasts its label and opens ListAct, whose own rows toast the same way. The
 * second test checks that RxLifecycle bindings end with the activity's stop and the fragment's
 * destroy.
 */
package com.ellafen.zhengtong.ui.frmlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseLceAdapter;
import com.ellafen.zhengtong.ui.actlist.ListAct;
import com.ellafen.zhengtong.ui.home.HomeFrmTest;

import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The two sample list screens: FrmlistFrm pages through its rows and a row opens ListAct. */
@RunWith(RobolectricTestRunner.class)
public class FrmlistFrmTest {

    @Test
    public void listPagesThroughItsRowsAndARowOpensListAct() {
        FrmlistFrm frm = new FrmlistFrm();
        // Host.root is static and must be set before buildActivity, so that the host shows this
        // fragment.
        HomeFrmTest.Host.root = frm;
        HomeFrmTest.Host host = Robolectric.buildActivity(HomeFrmTest.Host.class).setup().get();
        // Runs the posted work that fills the first page.
        ShadowLooper.idleMainLooper();
        BaseLceAdapter adapter = frm.getAdapter();
        assertEquals(10, adapter.getData().size());
        RecyclerView list = host.findViewById(R.id.recyclerView);
        assertEquals("张三0--", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // Here showLoading(false) brings in the next rows, taking the data from 10 to 15.
        frm.showLoading(false);
        assertEquals(15, adapter.getData().size());

        list.getChildAt(1).performClick();
        // The second row, index 1, toasts its own label.
        assertEquals("1--", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ListAct.class.getName(), next.getComponent().getClassName());

        // Builds ListAct from the recorded intent, so any extras it carries reach the new screen.
        ListAct act = Robolectric.buildActivity(ListAct.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(10, act.getAdapter().getData().size());
        RecyclerView rows = act.findViewById(R.id.recyclerView);
        rows.getChildAt(2).performClick();
        assertEquals("2--", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void workBoundToAScreenOrItsFragmentEndsWithThem() {
        FrmlistFrm frm = new FrmlistFrm();
        HomeFrmTest.Host.root = frm;
        ActivityController<HomeFrmTest.Host> host = Robolectric.buildActivity(HomeFrmTest.Host.class).setup();
        ShadowLooper.idleMainLooper();
        // Bound while the host is resumed, the stream completes once pause and stop move the
        // activity out of that state.
        TestObserver<Object> whileShown = Observable.never().compose(RxLifecycleAndroid.bindActivity(host.get().stream())).test();
        host.pause().stop();
        whileShown.assertComplete();
        // Bound while the fragment is stopped, the stream outlives that state and ends only with
        // the destroy that follows.
        TestObserver<Object> whileAlive = Observable.never().compose(RxLifecycleAndroid.bindFragment(frm.stream())).test();
        whileAlive.assertNotComplete();
        host.destroy();
        whileAlive.assertComplete();
    }
}
