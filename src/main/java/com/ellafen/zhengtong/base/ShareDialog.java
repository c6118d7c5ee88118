/*
 * Bottom-anchored full-screen popup with WeChat, QQ and Weibo share buttons and a cancel button.
 * The Builder fixes the layout, zero margins and bottom gravity, and stores one optional click
 * listener per platform. create passes the builder to the ShareDialog constructor. That
 * constructor finds the buttons in the inflated layout and wires each one to run its listener, if
 * any, and then dismiss.
 */
package com.ellafen.zhengtong.base;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ellafen.zhengtong.R;

public class ShareDialog extends PopupDialog {
    private TextView weChatView;
    private TextView qqView;
    private TextView weiboView;
    private TextView cancelView;

    /**
     * This constructor skips the button wiring, so the share views stay null.
     */
    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Builder builder) {
        super(builder);
        weChatView = contentView.findViewById(R.id.tvWeChat);
        qqView = contentView.findViewById(R.id.tvQQ);
        weiboView = contentView.findViewById(R.id.tvWB);
        cancelView = contentView.findViewById(R.id.tvCancle);
        // The layout may omit the cancel button, but the three share views are used without a null
        // check and must exist.
        if (cancelView != null) {
            cancelView.setOnClickListener(view -> dismiss());
        }
        // Without a listener the button only dismisses; with one, the listener runs first and then
        // the dialog dismisses.
        if (builder.weChatListener == null) {
            weChatView.setOnClickListener(view -> dismiss());
        } else {
            weChatView.setOnClickListener(view -> {
                // The listener is read from the builder at click time. Replacing it through the
                // same builder after create changes what runs, and setting it to null makes the
                // click only dismiss.
                if (builder.weChatListener != null) {
                    builder.weChatListener.onClick(view);
                }
                dismiss();
            });
        }
        if (builder.qqListener == null) {
            qqView.setOnClickListener(view -> dismiss());
        } else {
            qqView.setOnClickListener(view -> {
                if (builder.qqListener != null) {
                    builder.qqListener.onClick(view);
                }
                dismiss();
            });
        }
        if (builder.weiboListener == null) {
            weiboView.setOnClickListener(view -> dismiss());
        } else {
            weiboView.setOnClickListener(view -> {
                if (builder.weiboListener != null) {
                    builder.weiboListener.onClick(view);
                }
                dismiss();
            });
        }
    }

    @Override
    public void setDismissOnOutside(boolean dismissOnOutside) {
        super.setDismissOnOutside(dismissOnOutside);
    }

    /**
     * view PopupDialog 中间的内容
     *
     * @param view
     */
    @Override
    protected void attachView(View view) {
        // Adds the view to the container, starts the show animation on contentView and requests
        // focus for it.
        contentContainer.addView(view);
        contentView.startAnimation(showAnimation);
        contentView.requestFocus();
    }

    /**
     * {@link ShareDialog }
     */
    public static class Builder extends PopupDialog.Builder {

        public Builder(Context context) {
            super(context);
            // Zero margins plus the full-screen layout let the sheet span the whole width at the
            // bottom of the screen.
            setMarginsDp(0, 0, 0, 0);
            // 设置布局 fullscreen的方法可以设置全屏
            inflateCustomView(R.layout.dialog_share).setFullScreen(true);
            setGravity(Gravity.BOTTOM);
        }

        /**
         * 设置布局 自定义布局 base的固定写法
         *
         * @param layoutId
         * @return
         */
        @Override
        public Builder inflateCustomView(@LayoutRes int layoutId) {
            super.inflateCustomView(layoutId);
            return this;
        }

        @Override
        public Builder setCancelOnBack(boolean cancelOnBack) {
            super.setCancelOnBack(cancelOnBack);
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        /**
         * Stores the color resource id straight into backgroundColorRes and returns this Builder
         * for chaining.
         */
        @Override
        public Builder setBackgroundColor(@ColorRes int colorId) {
            backgroundColorRes = colorId;
            return this;
        }

        private View.OnClickListener qqListener;
        private View.OnClickListener weChatListener;
        private View.OnClickListener weiboListener;


        /**
         * Each listener setter returns this Builder so calls chain; a null listener makes that
         * button only dismiss.
         */
        public Builder setQqListener(View.OnClickListener listener) {
            qqListener = listener;
            return this;
        }

        public Builder setWeChatListener(View.OnClickListener listener) {
            weChatListener = listener;
            return this;
        }

        public Builder setWeiboListener(View.OnClickListener listener) {
            weiboListener = listener;
            return this;
        }

        @Override
        public ShareDialog create() {
            return new ShareDialog(this);
        }

    }

}
