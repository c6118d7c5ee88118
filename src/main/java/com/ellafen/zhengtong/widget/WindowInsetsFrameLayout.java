/*
 * A FrameLayout that passes the same insets to every child instead of letting the default dispatch
 * stop at the first child that consumes them. It also asks for insets to be applied again whenever
 * a child is added, so a child added later receives them too.
 */
package com.ellafen.zhengtong.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class WindowInsetsFrameLayout extends FrameLayout {


    public WindowInsetsFrameLayout(Context context) {
        this(context, null);
    }

    public WindowInsetsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnHierarchyChangeListener(new HierarchyChangeListener());//设置View层次发生变化时的监听器
    }

    /**
     * 当View发生变化时，对每一个子View都要调用dispatchApplyWindowInsets，以使自View收到View发生变化的消息
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Before API 20, View has no dispatchApplyWindowInsets, so the default handling applies.
        // From API 20 on, each child receives the original insets, and they are returned
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            super.onApplyWindowInsets(insets);//在API 20之前
        } else {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                child.dispatchApplyWindowInsets(insets);
            }
        }
        return insets;
    }

    private class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            //添加子View时对WindowInsetsFrameLayout的所有子View都要分发一个事件
            ViewCompat.requestApplyInsets(WindowInsetsFrameLayout.this);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }
}
