/*
 * A FrameLayout that lets a consecutive-scroller container treat it as scrollable by naming its
 * first child as the view that scrolls. That child is both the current scroller and the only entry
 * in the scrolled list.
 */
package com.ellafen.zhengtong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.donkingliang.consecutivescroller.IConsecutiveScroller;

import java.util.ArrayList;
import java.util.List;

public class MyFrameLayout extends FrameLayout implements IConsecutiveScroller {

    public MyFrameLayout(@NonNull Context context) {
        super(context);
    }

    public MyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getCurrentScrollerView() {
        // getChildAt returns null when the layout has no children.
        return getChildAt(0);
    }

    @Override
    public List<View> getScrolledViews() {
        // A new list is built on each call; with no children it holds a single null entry.
        List<View> scrolledViews = new ArrayList<>();
        scrolledViews.add(getChildAt(0));
        return scrolledViews;
    }
}
