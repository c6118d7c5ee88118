/*
 * Hosts HomeFrm alone in a small activity and drives its LMBanners widget. It checks the dot
 * count, then lets main-looper time pass so the banner moves one page. Finally it taps the page in
 * view and reads the toast that the tap raises. Host.root must be set before the activity is
 * built, since initViews places whatever it holds.
 */
package com.ellafen.zhengtong.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellafen.banner.LMBanners;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import me.yokeyword.fragmentation.ISupportFragment;

/** HomeFrm's banner shows its four pages, plays on to the next and reports taps by page. */
@RunWith(RobolectricTestRunner.class)
public class HomeFrmTest {

    /** Hosts one fragment, as the app's screens host theirs; nothing in the app hosts these. */
    public static class Host extends BaseMvpAct {
        /**
         * Static because Robolectric builds Host by class, so this is the only way to hand the
         * fragment over; it is read once, in initViews.
         */
        public static ISupportFragment root;

        @Override
        public MvpPresenter createPresenter() {
            return new LifecyclePresenter<MvpView>();
        }

        @Override
        protected int getLayoutId() {
            // The layout is needed only for its flContainer frame, which replaceRootFragment
            // fills.
            return R.layout.act_my_meeting;
        }

        @Override
        protected void initViews() {
            replaceRootFragment(R.id.flContainer, root);
        }
    }

    @Test
    public void bannerShowsItsPagesAndPlaysThroughThem() {
        Host.root = new HomeFrm();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShadowLooper.idleMainLooper();
        LMBanners banners = host.findViewById(R.id.banners);
        // LMBanners keeps the ViewPager as its first child and the dot row as its second; the
        // casts fail if that order changes.
        ViewPager pager = (ViewPager) banners.getChildAt(0);
        ViewGroup dots = (ViewGroup) banners.getChildAt(1);
        assertEquals(4, dots.getChildCount());
        // Positions are reduced modulo the four pages, so a start at any multiple of 4 counts as
        // the first page.
        assertEquals(0, pager.getCurrentItem() % 4);

        // 6500 ms of looper time must move the pager exactly one page: position 4 becomes 5, which
        // is page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000 + 1500));
        assertEquals(1, pager.getCurrentItem() % 4);

        // The tapped page is found by its layout position, not by child index, because the pager's
        // children need not be in page order.
        currentPage(pager).performClick();
        assertEquals("1", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one in view; before
            // layout no page matches, and the helper throws.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page in view");
    }
}
