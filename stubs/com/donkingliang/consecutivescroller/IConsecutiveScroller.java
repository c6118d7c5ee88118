// Stand-in for ConsecutiveScroller 4.x-support (com.donkingliang.consecutivescroller.IConsecutiveScroller):
// only the members this app calls, written from its callers (widget/MyFrameLayout).
package com.donkingliang.consecutivescroller;

import android.view.View;

import java.util.List;

/**
 * A child of ConsecutiveScrollerLayout that names the view inside it which really scrolls.
 */
public interface IConsecutiveScroller {

    /** The view that scrolls now, as part of the layout's one scroll. */
    View getCurrentScrollerView();

    /** Every view inside that may hold a scrolled position. */
    List<View> getScrolledViews();
}
