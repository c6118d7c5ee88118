// Stand-in for ConsecutiveScroller 4.x-support (com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout):
// only the members this app calls, written from its callers (ui/audio_live/AudioLiveAct(+_ViewBinding)).
// A vertical container that lays its children out one below the other and scrolls them as one: it
// scrolls itself, and when a consecutive child that scrolls (RecyclerView, list, scroll view, or the
// view an IConsecutiveScroller names) reaches the top, that child's content scrolls on in the same
// gesture, and back the other way.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ConsecutiveScrollerLayout extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean touchOnIndependentChild;
    private int flingLastY;
    private int scrollState = SCROLL_STATE_IDLE;
    private int contentHeight;
    private int reportedOffset;
    private View nestedChild;
    private int recyclerScrolled;
    private final RecyclerView.OnScrollListener recyclerMeter = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            recyclerScrolled += dy;
        }
    };
    private OnScrollChangeListener onVerticalScrollChangeListener;

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        onVerticalScrollChangeListener = listener;
    }

    /**
     * Scrolls at once so that the given child (or the child holding the given view) starts at the top:
     * scrolling children above it end scrolled to their ends, it and those below start at their tops.
     */
    public void scrollToChild(View view) {
        View child = view;
        while (child != null && child.getParent() != this) {
            ViewParent parent = child.getParent();
            child = parent instanceof View ? (View) parent : null;
        }
        if (child == null) {
            return;
        }
        scroller.abortAnimation();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE || !lp(c).isConsecutive) {
                continue;
            }
            int direction = c.getTop() < child.getTop() ? 1 : -1;
            for (View scrolled : scrolledViewsOf(c)) {
                scrollToEdge(scrolled, direction);
            }
        }
        super.scrollTo(0, Math.max(0, Math.min(child.getTop(), maxOwnScroll())));
        dispatchScrollChange();
    }

    // ---- measure and layout: children one below the other ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightLimit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? 0 : MeasureSpec.getSize(heightMeasureSpec);
        int content = getPaddingTop() + getPaddingBottom();
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = lp(child);
            int widthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int available = Math.max(0, heightLimit - getPaddingTop() - getPaddingBottom()
                    - lp.topMargin - lp.bottomMargin);
            int heightSpec;
            if (lp.height >= 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightLimit > 0 && lp.height == LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
            } else if (heightLimit > 0 && (child instanceof IConsecutiveScroller || isScrollingView(child))) {
                // A scrolling child is at most one screen high and scrolls its content inside.
                heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(widthSpec, heightSpec);
            content += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(content, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = lp(child);
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
        contentHeight = top + getPaddingBottom();
        if (getScrollY() > maxOwnScroll()) {
            super.scrollTo(0, maxOwnScroll());
            dispatchScrollChange();
        }
    }

    private int maxOwnScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    // ---- the one scroll ----

    /**
     * Scrolls the whole by dy (positive = content moves up) and returns how much was used. The layout
     * scrolls itself until a consecutive scrolling child reaches the top (or the layout's end), then
     * that child's content scrolls; scrolling back, that child's content returns to its top before the
     * layout moves on.
     */
    private int scrollWhole(int dy) {
        int used = 0;
        int rounds = 0;
        while (dy != 0 && rounds++ < 64) {
            int direction = dy > 0 ? 1 : -1;
            int own = getScrollY();
            int max = maxOwnScroll();
            View target = null;
            int anchor = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || !lp(child).isConsecutive) {
                    continue;
                }
                View scrolling = scrollTargetOf(child);
                if (scrolling == null || !scrolling.canScrollVertically(direction)) {
                    continue;
                }
                int candidate = Math.min(child.getTop(), max);
                boolean better = direction > 0
                        ? candidate >= own && (target == null || candidate < anchor)
                        : candidate <= own && (target == null || candidate > anchor);
                if (better) {
                    target = scrolling;
                    anchor = candidate;
                }
            }
            if (target != null && anchor == own) {
                int step = scrollContent(target, dy);
                if (step == 0) {
                    break;
                }
                used += step;
                dy -= step;
            } else {
                int goal = target != null ? anchor : (direction > 0 ? max : 0);
                int step = direction > 0 ? Math.min(dy, goal - own) : Math.max(dy, goal - own);
                if (step == 0) {
                    break;
                }
                super.scrollTo(0, own + step);
                used += step;
                dy -= step;
            }
        }
        if (used != 0) {
            dispatchScrollChange();
        }
        return used;
    }

    private int scrollContent(View view, int dy) {
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerScrolled = 0;
            recyclerView.addOnScrollListener(recyclerMeter);
            recyclerView.scrollBy(0, dy);
            recyclerView.removeOnScrollListener(recyclerMeter);
            return recyclerScrolled;
        }
        if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(dy);
            return dy;
        }
        int before = view.getScrollY();
        view.scrollBy(0, dy);
        return view.getScrollY() - before;
    }

    private void scrollToEdge(View view, int direction) {
        if (view == null) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
            if (count > 0) {
                recyclerView.scrollToPosition(direction > 0 ? count - 1 : 0);
            }
        } else if (view instanceof AbsListView) {
            AbsListView listView = (AbsListView) view;
            if (listView.getCount() > 0) {
                listView.setSelection(direction > 0 ? listView.getCount() - 1 : 0);
            }
        } else {
            int rounds = 0;
            while (view.canScrollVertically(direction) && rounds++ < 100) {
                view.scrollBy(0, direction * Math.max(1, view.getHeight()));
            }
        }
    }

    /** The view whose content scrolls for this child: the child itself or the view it names. */
    private View scrollTargetOf(View child) {
        View view = child;
        while (view instanceof IConsecutiveScroller) {
            View next = ((IConsecutiveScroller) view).getCurrentScrollerView();
            if (next == null || next == view) {
                break;
            }
            view = next;
        }
        return view;
    }

    private List<View> scrolledViewsOf(View child) {
        List<View> views = new ArrayList<>();
        if (child instanceof IConsecutiveScroller) {
            List<View> named = ((IConsecutiveScroller) child).getScrolledViews();
            if (named != null) {
                for (View view : named) {
                    if (view instanceof IConsecutiveScroller && view != child) {
                        views.addAll(scrolledViewsOf(view));
                    } else if (view != null) {
                        views.add(view);
                    }
                }
            }
        } else {
            views.add(child);
        }
        return views;
    }

    static boolean isScrollingView(View view) {
        return view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView;
    }

    /** Scroll of the whole: the layout's own plus what its consecutive children have scrolled. */
    private int scrollOffset() {
        int offset = getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !lp(child).isConsecutive) {
                continue;
            }
            View target = scrollTargetOf(child);
            if (target instanceof RecyclerView) {
                offset += ((RecyclerView) target).computeVerticalScrollOffset();
            } else if (target != null && !(target instanceof AbsListView)) {
                offset += target.getScrollY();
            }
        }
        return offset;
    }

    private void dispatchScrollChange() {
        int offset = scrollOffset();
        if (offset != reportedOffset) {
            int old = reportedOffset;
            reportedOffset = offset;
            if (onVerticalScrollChangeListener != null) {
                onVerticalScrollChangeListener.onScrollChange(this, offset, old, scrollState);
            }
        }
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (onVerticalScrollChangeListener != null) {
                onVerticalScrollChangeListener.onScrollChange(this, reportedOffset, reportedOffset, state);
            }
        }
    }

    // ---- touch: vertical drags and flings scroll the whole ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                touchOnIndependentChild = isOnIndependentChild(ev.getX(), ev.getY());
                dragging = !scroller.isFinished() && !touchOnIndependentChild;
                scroller.abortAnimation();
                if (dragging) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !touchOnIndependentChild) {
                    startDragIfVertical(ev);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocity();
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                scroller.abortAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfVertical(ev);
                }
                if (dragging) {
                    int delta = Math.round(lastY - ev.getY());
                    if (delta != 0) {
                        lastY -= delta;
                        scrollWhole(delta);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = -Math.round(velocityTracker.getYVelocity());
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(velocity);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                dragging = false;
                recycleVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocity();
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    private void startDragIfVertical(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            dragging = true;
            lastY = downY + (dy > 0 ? touchSlop : -touchSlop);
            setScrollState(SCROLL_STATE_DRAGGING);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /** A touch on a child that is not consecutive and not nested is left to that child. */
    private boolean isOnIndependentChild(float x, float y) {
        float contentY = y + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && x >= child.getLeft() && x < child.getRight()
                    && contentY >= child.getTop() && contentY < child.getBottom()) {
                return !lp(child).isConsecutive;
            }
        }
        return false;
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void fling(int velocityY) {
        flingLastY = 0;
        scroller.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        setScrollState(SCROLL_STATE_SETTLING);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - flingLastY;
            flingLastY = y;
            if (delta != 0 && scrollWhole(delta) == 0) {
                scroller.abortAnimation();
                setScrollState(SCROLL_STATE_IDLE);
                return;
            }
            postInvalidateOnAnimation();
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    // ---- nested scrolling for children that are not consecutive but nested ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        LayoutParams lp = lp(child);
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0 && !lp.isConsecutive && lp.isNestedScroll;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        nestedChild = child;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Scrolling up, the layout first brings the nested child to its top.
        if (dy > 0 && nestedChild != null) {
            int goal = Math.min(nestedChild.getTop(), maxOwnScroll());
            int step = Math.min(dy, goal - getScrollY());
            if (step > 0) {
                super.scrollTo(0, getScrollY() + step);
                consumed[1] = step;
                dispatchScrollChange();
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // What the nested child could not use moves the layout.
        if (dyUnconsumed != 0) {
            int goal = dyUnconsumed > 0 ? maxOwnScroll() : 0;
            int step = dyUnconsumed > 0 ? Math.min(dyUnconsumed, goal - getScrollY())
                    : Math.max(dyUnconsumed, goal - getScrollY());
            if (step != 0) {
                super.scrollTo(0, getScrollY() + step);
                dispatchScrollChange();
            }
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        nestedChild = null;
    }

    // ---- layout params ----

    private static LayoutParams lp(View child) {
        return (LayoutParams) child.getLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        /** Scrolls as part of the whole; if false, touches on it are left to it. */
        public boolean isConsecutive = true;
        /** When not consecutive: takes part through nested scrolling. */
        public boolean isNestedScroll = true;

        /**
         * This stub reads none of the child's own XML attributes, so layout_isConsecutive and
         * layout_isNestedScroll set in a layout file are ignored and both flags keep their field
         * defaults. The library instead reads them here from the layout file.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState);
    }
}
