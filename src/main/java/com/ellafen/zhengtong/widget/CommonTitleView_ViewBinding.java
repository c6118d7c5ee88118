/*
 * Looks up each bound child of a CommonTitleView, stores it in the matching field and attaches
 * click listeners that forward to onClick, and unbind reverses all of this. The one-argument
 * constructor searches the view itself, which matches ButterKnife.bind(this, this) in
 * CommonTitleView. findRequiredView throws with a message naming the field when an id is missing,
 * so every id used here must exist in the inflated layout.
 */
package com.ellafen.zhengtong.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;

public class CommonTitleView_ViewBinding implements Unbinder {
    /**
     * The click targets are kept apart from the target's fields so unbind can remove their
     * listeners after it has nulled those fields.
     */
    private CommonTitleView target;
    private View headLeftView;
    private View headTitleView;
    private View headRightTextView;
    private View headRightImgView;
    private View headSubRightImgView;

    @UiThread
    public CommonTitleView_ViewBinding(CommonTitleView target) {
        this(target, target);
    }

    @UiThread
    public CommonTitleView_ViewBinding(final CommonTitleView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.head_left, "field 'headLeft' and method 'onClick'");
        target.headLeft = Utils.castView(view, R.id.head_left, "field 'headLeft'", ImageView.class);
        headLeftView = view;
        // DebouncingOnClickListener drops taps that come in quick succession before calling
        // doClick, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The center image is only looked up; it gets no click listener.
        target.headCenter = Utils.findRequiredViewAsType(source, R.id.iv_center, "field 'headCenter'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.head_title, "field 'headTitle' and method 'onClick'");
        target.headTitle = Utils.castView(view, R.id.head_title, "field 'headTitle'", TextView.class);
        headTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.head_right_text, "field 'headRightText' and method 'onClick'");
        target.headRightText = Utils.castView(view, R.id.head_right_text, "field 'headRightText'", TextView.class);
        headRightTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.head_right_img, "field 'headRightImg' and method 'onClick'");
        target.headRightImg = Utils.castView(view, R.id.head_right_img, "field 'headRightImg'", ImageView.class);
        headRightImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.head_sub_right_img, "field 'headSubRightImg' and method 'onClick'");
        target.headSubRightImg = Utils.castView(view, R.id.head_sub_right_img, "field 'headSubRightImg'", ImageView.class);
        headSubRightImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonTitleView target = this.target;
        // A second unbind throws, because target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields makes CommonTitleView's null-checked setters do nothing after unbind,
        // while the setters without checks would fail.
        target.headLeft = null;
        target.headCenter = null;
        target.headTitle = null;
        target.headRightText = null;
        target.headRightImg = null;
        target.headSubRightImg = null;

        // Removing the listeners stops the child views from calling back into a target that is no
        // longer bound.
        headLeftView.setOnClickListener(null);
        headLeftView = null;
        headTitleView.setOnClickListener(null);
        headTitleView = null;
        headRightTextView.setOnClickListener(null);
        headRightTextView = null;
        headRightImgView.setOnClickListener(null);
        headRightImgView = null;
        headSubRightImgView.setOnClickListener(null);
        headSubRightImgView = null;
    }
}
