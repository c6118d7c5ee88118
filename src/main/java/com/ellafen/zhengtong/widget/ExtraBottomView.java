/*
 * A two-button bottom bar whose cancel and confirm labels come from XML attributes and whose taps
 * go to one BottomClickListener. The constructor reads both labels and recycles the attributes.
 * setupViews then inflates the layout and binds the two TextViews before setting their text.
 */
package com.ellafen.zhengtong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellafen.zhengtong.R;

/**
 * 拓展的底部操作View
 */

public class ExtraBottomView extends LinearLayout {


    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;
    private String leftText;
    private String rightText;
    /**
     * Public, and also set through setOnCommClickListener; while it is null, taps do nothing.
     */
    public ExtraBottomView.BottomClickListener clickListener;

    public ExtraBottomView(Context context) {
        this(context, null);
    }

    public ExtraBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtraBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ExtraBottomView);
        // A missing attribute gives a null label, which the TextView shows as empty text.
        leftText = tArray.getString(0);
        rightText = tArray.getString(1);
        tArray.recycle();
        setupViews();
    }

    private void setupViews() {
        inflate(getContext(), R.layout.view_extra_bottom, this);
        ButterKnife.bind(this, this);
        tvCancel.setText(leftText);
        tvConfirm.setText(rightText);
    }

    @OnClick({R.id.tvCancel, R.id.tvConfirm})
    void onClickView(View view) {
        // Cancel maps to onCancelClick and confirm to onConfirmClick; any other id is ignored.
        switch (view.getId()) {
            case R.id.tvCancel:
                if (null != clickListener) {
                    clickListener.onCancelClick();
                }
                break;
            case R.id.tvConfirm:
                if (null != clickListener) {
                    clickListener.onConfirmClick();
                }
                break;
        }
    }

    public interface BottomClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public void setLeftText(String leftText) {
        // The null checks cover calls made after unbind has cleared the fields.
        if (null != tvCancel) {
            tvCancel.setText(leftText);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setLeftVisible(int visible) {
        if (null != tvCancel) {
            tvCancel.setVisibility(visible);
        }
    }

    public void setRightVisible(int visible) {
        if (null != tvConfirm) {
            tvConfirm.setVisibility(visible);
        }
    }

    public TextView getLeftView() {
        // Returns the field as it is, which is null only after unbind.
        return tvCancel != null ? tvCancel : null;
    }

    public TextView getRightView() {
        return tvConfirm != null ? tvConfirm : null;
    }

    public void setRightText(String rightText) {
        if (null != tvConfirm) {
            tvConfirm.setText(rightText);
        }
    }

    public void setOnCommClickListener(ExtraBottomView.BottomClickListener listener) {
        this.clickListener = listener;
    }
}
