package com.ellafen.zhengtong.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;

import com.ellafen.zhengtong.widget.SuperItemView;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * description : BaseRecyclerViewAdapter 的ViewHolder
 * 添加各种快速赋值的方法
 */

public class ItemViewHolder extends BaseViewHolder {
    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * 设置superItemView 的leftText
     */
    public BaseViewHolder setLeftText(@IdRes int viewId, CharSequence value) {
        // The view must be a SuperItemView, otherwise the cast throws ClassCastException.
        SuperItemView view = getView(viewId);
        // Unlike setRightText, a null value is not replaced here and throws NullPointerException.
        view.setLeftText(value.toString());
        return this;
    }

    /**
     * 设置superItemView 的rightText
     */
    public BaseViewHolder setRightText(@IdRes int viewId, CharSequence value) {
        SuperItemView view = getView(viewId);
        if (value == null) {
            value = "";
        }
        view.setRightText(value.toString());
        return this;
    }

    /**
     * Only null hides the view. An empty string is shown as empty, unlike setTextOrHide, which
     * treats both alike.
     */
    public BaseViewHolder setRightTextOrHide(@IdRes int viewId, CharSequence value, boolean hideOnEmpty) {
        SuperItemView view = getView(viewId);
        if (value == null) {
            if (hideOnEmpty) {
                // Nothing here makes the view visible again. A reused holder needs an explicit
                // setVisible(true).
                setVisible(viewId, false);
                return this;
            }
            value = "";
        }
        view.setRightText(value.toString());
        return this;
    }


    /**
     * 设置文本，为空时，置为空字符串，而不是null
     */
    @Override
    public BaseViewHolder setText(int viewId, @Nullable CharSequence text) {
        if (text == null) {
            text = "";
        }
        return super.setText(viewId, text);
    }

    /**
     * 当文本为空时，如果hide的参数为true则隐藏该View
     *
     * @param hide 文本为空时是否隐藏
     * @param text 文本
     */
    public BaseViewHolder setTextOrHide(int viewId, @Nullable CharSequence text, boolean hide) {
        // isEmpty treats null and "" the same, so both hide or blank the view.
        if (TextUtils.isEmpty(text)) {
            if (hide) {
                setVisible(viewId, false);
                return this;
            }
            text = "";
        }
        // A view hidden by an earlier bind of this holder is shown again. text is never null by
        // this point, so the null handling of the override is not needed.
        setVisible(viewId, true);
        return super.setText(viewId, text);
    }


    public ItemViewHolder setSelectedAt(@IdRes int viewId, boolean selected) {
        View view = getView(viewId);
        view.setSelected(selected);
        return this;
    }

    /**
     * @param animate 是否播放缩放动画
     */
    public BaseViewHolder setVisibleAnimated(int viewId, boolean visible, boolean animate) {
        // Visibility changes first. The optional 200 ms scale animation runs after it, towards 1
        // when shown and 0 when hidden.
        super.setVisible(viewId, visible);
        if (animate) {
            ViewCompat.animate(this.getView(viewId))
                    .scaleX(visible ? 1.0F : 0.0F).scaleY(visible ? 1.0F : 0.0F).setDuration(200).start();
        }
        return this;
    }


}
