/*
 * Binds the cancel and confirm TextViews of an ExtraBottomView and forwards their debounced clicks
 * to onClickView, then undoes both in unbind. onClickView is package-private, and this class can
 * reach it because it is in the same package.
 */
package com.ellafen.zhengtong.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;

public class ExtraBottomView_ViewBinding implements Unbinder {
    private ExtraBottomView target;
    /**
     * The clicked views are held here so their listeners can still be removed after the target's
     * fields are nulled.
     */
    private View cancelView;
    private View confirmView;

    @UiThread
    public ExtraBottomView_ViewBinding(ExtraBottomView target) {
        this(target, target);
    }

    @UiThread
    public ExtraBottomView_ViewBinding(final ExtraBottomView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onClickView'");
        target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onClickView'");
        target.tvConfirm = Utils.castView(view, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExtraBottomView target = this.target;
        // A second unbind throws, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.tvConfirm = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
