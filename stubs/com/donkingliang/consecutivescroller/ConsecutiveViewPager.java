// Stand-in for ConsecutiveScroller 4.x-support (com.donkingliang.consecutivescroller.ConsecutiveViewPager):
// only the members this app calls, written from its callers (ui/audio_live/AudioLiveAct(+_ViewBinding)).
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A support ViewPager for ConsecutiveScrollerLayout: its current page's scrolling view scrolls as part
 * of the layout, and inside that layout it is adjustHeight shorter than the layout.
 */
public class ConsecutiveViewPager extends ViewPager implements IConsecutiveScroller {

    private int adjustHeight;

    public ConsecutiveViewPager(Context context) {
        super(context);
    }

    public ConsecutiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height kept free for the views above the pager (e.g. a tab bar) when it fills the layout. */
    public void setAdjustHeight(int adjustHeight) {
        if (this.adjustHeight != adjustHeight) {
            this.adjustHeight = adjustHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adjustHeight > 0 && getParent() instanceof ConsecutiveScrollerLayout
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - adjustHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public View getCurrentScrollerView() {
        View page = currentPage();
        if (page == null) {
            return this;
        }
        View scroller = findScroller(page);
        return scroller != null ? scroller : page;
    }

    @Override
    public List<View> getScrolledViews() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View scroller = findScroller(getChildAt(i));
            if (scroller != null) {
                views.add(scroller);
            }
        }
        return views;
    }

    /** The page at the pager's current scroll position. */
    private View currentPage() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (!lp.isDecor && child.getLeft() <= getScrollX() && child.getRight() > getScrollX()) {
                return child;
            }
        }
        return null;
    }

    /** First visible view, depth first, that scrolls vertically or names its own scroller. */
    static View findScroller(View view) {
        if (view.getVisibility() == GONE) {
            return null;
        }
        if (view instanceof IConsecutiveScroller || ConsecutiveScrollerLayout.isScrollingView(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScroller(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
