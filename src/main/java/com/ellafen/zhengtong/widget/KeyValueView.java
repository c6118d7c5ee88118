/*
 * A horizontal row with a key label on the left and a value label filling the rest, both TextViews
 * built in code from XML attributes. The constructor reads sizes, colors, text, hints, drawables
 * and flags into fields. setupViews then creates the two views and adds the key first and the
 * value second, with weight 1. The padding getters are overridden so any side left at 0 falls back
 * to 15dp unless usePaddingDefault is false. The text and color setters update the field and the
 * view together.
 */
package com.ellafen.zhengtong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellafen.common.utils.StatusBarUtils;
import com.ellafen.zhengtong.R;

/**
 * 左右结构的View
 */

public class KeyValueView extends LinearLayout {
    private TextView keyView;
    private TextView valueView;
    private String valueText;
    private int keyTextSize;
    private int valueTextSize;
    private String keyText;

    public void setKeyTextColor(@ColorInt int keyTextColor) {
        this.keyTextColor = keyTextColor;
        keyView.setTextColor(keyTextColor);
    }

    public void setValueTextColor(@ColorInt int valueTextColor) {
        this.valueTextColor = valueTextColor;
        valueView.setTextColor(valueTextColor);
    }

    /**
     * These initialisers run before the constructor body, so getColor falls back to these values
     * when the attributes are absent.
     */
    private
    @ColorInt
    int keyTextColor = 0xFFA4A8B6;
    private
    @ColorInt
    int valueTextColor = 0xFF393B45;

    private final String keyHint;
    private final String valueHint;
    private final int defaultPadding;
    private final boolean usePaddingDefault;
    private final boolean boldKey;
    private final boolean boldValue;
    private final boolean boldAll;

    public void setValueDrawable(@DrawableRes int valueDrawable) {
        valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, valueDrawable, 0);
    }

    public void setKeyDrawable(@DrawableRes int keyDrawable) {
        keyView.setCompoundDrawablesWithIntrinsicBounds(keyDrawable, 0, 0, 0);
    }

    /**
     * Value部分适合的Drawable
     */
    private Drawable valueDrawable;
    /**
     * Key部分适合的Drawable
     */
    private Drawable keyDrawable;
    private int drawablePadding;
    private int valueMarginLeft;
    /**
     * Value部分朝向
     */
    private int valueGravity;
    private float lineSpacing;

    public String getKeyText() {
        return keyText;
    }

    public void setKeyText(String keyText) {
        this.keyText = keyText;
        keyView.setText(keyText);
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
        valueView.setText(valueText);
    }

    public KeyValueView(Context context) {
        this(context, null);
    }

    public KeyValueView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyValueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Used by the padding getters as the fallback for any side that is 0.
        defaultPadding = StatusBarUtils.dp2px(15.0F);
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.KeyValueView);
        // boldAll overrides the separate key and value flags in setupViews.
        boldAll = tArray.getBoolean(0, false);
        boldValue = tArray.getBoolean(17, false);
        boldKey = tArray.getBoolean(6, false);
        usePaddingDefault = tArray.getBoolean(7, true);
        keyTextSize = tArray.getDimensionPixelSize(5, StatusBarUtils.dp2px(12.0F));
        valueTextSize = tArray.getDimensionPixelSize(16, StatusBarUtils.dp2px(12.0F));
        valueMarginLeft = tArray.getDimensionPixelSize(12, 0);
        // Read as whole pixels and stored as a float, then used as extra line spacing for the
        // value.
        lineSpacing = tArray.getDimensionPixelSize(13, 0);
        keyTextColor = tArray.getColor(4, keyTextColor);
        valueTextColor = tArray.getColor(15, valueTextColor);
        keyText = tArray.getString(3);
        valueText = tArray.getString(14);
        valueHint = tArray.getString(11);
        keyHint = tArray.getString(2);
        // 0 means left, 1 means center and any other value means right.
        valueGravity = tArray.getInt(10, 0);
        valueDrawable = tArray.getDrawable(9);
        keyDrawable = tArray.getDrawable(1);
        // The same drawable padding, 15dp by default, is used for both the key and the value
        // drawables.
        drawablePadding = tArray.getDimensionPixelSize(8, StatusBarUtils.dp2px(15.0F));
        tArray.recycle();
        setupViews(context);
    }

    private void setupViews(Context context) {
        setOrientation(HORIZONTAL);
        // Reapplies padding through the overridden getters, so a side at 0 is actually set to
        // defaultPadding. For example, no padding in XML gives 15dp on all four sides, while
        // paddingTop of 8dp keeps 8dp on top and 15dp on the other sides.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        keyView = new TextView(context);
        // The sizes are already in pixels, so COMPLEX_UNIT_PX stops them being scaled a second
        // time.
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
        keyView.setTextColor(keyTextColor);
        keyView.setCompoundDrawablePadding(drawablePadding);
        keyView.setCompoundDrawablesWithIntrinsicBounds(keyDrawable, null, null, null);
        if (!TextUtils.isEmpty(keyText)) {
            keyView.setText(keyText);
        }
        if (!TextUtils.isEmpty(keyHint)) {
            keyView.setHint(keyHint);
        }
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
        valueView.setTextColor(valueTextColor);
        valueView.setCompoundDrawablePadding(drawablePadding);
        valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, valueDrawable, null);
        // A lineSpacing of 0 leaves the TextView's own spacing alone; otherwise it is added as
        // extra space with a multiplier of 1.
        if (0 != lineSpacing) {
            valueView.setLineSpacing(lineSpacing, 1);
        }
        if (!TextUtils.isEmpty(valueText)) {
            valueView.setText(valueText);
        }
        if (!TextUtils.isEmpty(valueHint)) {
            valueView.setHint(valueHint);
        }
        if (boldAll) {
            keyView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            valueView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            keyView.setTypeface(Typeface.defaultFromStyle(boldKey ? Typeface.BOLD : Typeface.NORMAL));
            valueView.setTypeface(Typeface.defaultFromStyle(boldValue ? Typeface.BOLD : Typeface.NORMAL));
        }

        // MATCH_PARENT with weight 1 gives the value all the width left after the key.
        LayoutParams valueParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        valueParams.setMargins(valueMarginLeft, 0, 0, 0);
        // For example, valueGravity 2 falls through both tests and becomes Gravity.RIGHT.
        valueView.setGravity(0 == valueGravity ? Gravity.LEFT
                : 1 == valueGravity ?
                Gravity.CENTER : Gravity.RIGHT);
        addView(keyView);
        addView(valueView, valueParams);
    }

    @Override
    public int getPaddingLeft() {
        // 0 is treated as unset, so an explicit 0 cannot be kept on any side while
        // usePaddingDefault is true.
        int padding = super.getPaddingLeft();
        return padding == 0 && usePaddingDefault ? defaultPadding : padding;
    }

    @Override
    public int getPaddingRight() {
        int padding = super.getPaddingRight();
        return padding == 0 && usePaddingDefault ? defaultPadding : padding;
    }

    @Override
    public int getPaddingTop() {
        int padding = super.getPaddingTop();
        return padding == 0 && usePaddingDefault ? defaultPadding : padding;
    }

    @Override
    public int getPaddingBottom() {
        int padding = super.getPaddingBottom();
        return padding == 0 && usePaddingDefault ? defaultPadding : padding;
    }

    /**
     * Only the value label gets the listener, not the whole row.
     */
    public void setOnValueClickListener(OnClickListener listener) {
        valueView.setOnClickListener(listener);
    }

    public void setValueVisible(boolean visible) {
        valueView.setVisibility(visible ? VISIBLE : GONE);
    }

    public TextView getValueView() {
        return valueView;
    }

    public TextView getKeyView() {
        return keyView;
    }
}
