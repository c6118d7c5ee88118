/*
 * Extends BaseViewHolder with setters for KeyValueView rows and for view selection. Each setter
 * looks up the view by id within the item and does nothing when that id is not found.
 */
package com.ellafen.zhengtong.utils;

import android.support.annotation.IdRes;
import android.view.View;

import com.ellafen.zhengtong.widget.KeyValueView;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 一对键值对通用化布局
 */
public class KeyValueViewHolder extends BaseViewHolder {
    public KeyValueViewHolder(View view) {
        super(view);
    }

    /**
     * 设置 keyvalue
     */
    public void setKeyAndValue(@IdRes int viewId, String key, String value) {
        // getView's result is cast on assignment, so an id that points to a view other than a
        // KeyValueView throws ClassCastException.
        KeyValueView kv = getView(viewId);
        if (null != kv) {
            kv.setKeyText(key);
            kv.setValueText(value);
        }
    }

    /**
     * 设置 value
     */
    public void setValueText(@IdRes int viewId, String value) {
        KeyValueView kv = getView(viewId);
        if (null != kv) {
            kv.setValueText(value);
        }
    }

    /**
     * 通用设置选中状态
     */
    public void setSelected(@IdRes int viewId, boolean selected) {
        // Works on any View, not only KeyValueView.
        View view = getView(viewId);
        if (null != view) view.setSelected(selected);
    }

    /**
     * 设置name
     */
    public void setKeyText(@IdRes int viewId, String value) {
        KeyValueView kv = getView(viewId);
        if (null != kv) kv.setKeyText(value);
    }

    /**
     * 更新键值对
     */
    public void updateKeyAndValue(@IdRes int viewId, String key, String value) {
        // Does exactly what setKeyAndValue does.
        KeyValueView kv = getView(viewId);
        if (null != kv) {
            kv.setKeyText(key);
            kv.setValueText(value);
        }
    }

    /**
     * Affects only the value side of the row.
     */
    public void setValueVisible(@IdRes int viewId, boolean visible) {
        KeyValueView kv = getView(viewId);
        if (null != kv) {
            kv.setValueVisible(visible);
        }
    }

    public void setKeyDouble(@IdRes int viewId, double key) {
        KeyValueView kv = getView(viewId);
        if (null != kv) {
            // String.valueOf uses Java's default double form, so 2 shows as "2.0" and very small
            // or large values use exponent form such as "1.0E-4".
            kv.setKeyText(String.valueOf(key));
        }
    }

    public void setKeyInt(@IdRes int viewId, int key) {
        KeyValueView kv = getView(viewId);
        if (null != kv) {
            kv.setKeyText(String.valueOf(key));
        }
    }
}
