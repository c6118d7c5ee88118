/*
 * Draws a whole list row on one canvas without child views. On the left it draws an optional icon
 * and a label; on the right, an optional arrow followed by either an icon or a text with a badge
 * dot, plus optional top and bottom divider lines. The constructor reads all styling from
 * attributes with defaults. onDraw then moves through saved canvas translations, so each left
 * piece is offset by the one before it and right pieces are offset by the arrow. The setters
 * replace content and post a redraw.
 */
package com.ellafen.zhengtong.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ellafen.common.utils.StatusBarUtils;
import com.ellafen.zhengtong.R;

public class SuperItemView extends View {

    private String leftText;//文字的内容
    private String rightText;
    // text size
    private float leftTextSize;//文字大小
    private float rightTextSize;

    // text color
    private int leftTextColor;//字体颜色
    private int rightTextColor;

    //横线的颜色
    private int lineColor;
    //红点的颜色
    private int badgeColor;
    //是否显示红点
    private boolean showNewBadge;
    // left / right / bottom Margin 横线左右间距和边的距离是否有
    private float lineLeftMargin;
    private float lineRightMargin;

    //头部横线左右间距和边的距离是否有
    private float topLineLeftMargin;
    private float topLineRightMargin;

    //children Margin左
    private float drawableGap;
    /**
     * Gap of 5 dp between the arrow and the right-side content drawn next to it.
     */
    private int iconSpacing = StatusBarUtils.dp2px(5);
    //距离右边位置
    private int rightPadding;
    private boolean paddingApplied;
    //是否显示横线
    private boolean showTopLine;
    private boolean showBottomLine;
    // drawables


    private Drawable leftDrawable;//左边的图片
    private Drawable arrowDrawable;//向右指的图片
    private Drawable rightDrawable;//右边的图片

    /**
     * 1 是居中
     * 2 是靠上面
     */
    private int rightDrawableMode;

    /**
     * setting
     */
    private float lineWidth;

    /**
     * the min width of left drawable
     */
    private float leftDrawableMinWidth;
    /**
     * Shared by every draw step; each step sets the colour, style and size it relies on before
     * drawing.
     */
    private Paint paint;
    /**
     * 0 means no tint; any other colour is applied to the arrow with SRC_ATOP.
     */
    private int arrowTint = 0;

    public SuperItemView(Context context) {
        this(context, null);
    }

    public SuperItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperItemView);

        // 14sp converted to pixels for the current density, then truncated to a whole pixel.
        float defaultLeftSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        float defaultRightTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        leftTextSize = typedArray.getDimension(19, defaultLeftSize);
        rightTextSize = typedArray.getDimension(22, defaultRightTextSize);

        leftText = typedArray.getString(17);
        rightText = typedArray.getString(20);

        leftTextColor = typedArray.getColor(18, 0xFF505154);
        rightTextColor = typedArray.getColor(21, 0xFF505154);

        lineColor = typedArray.getColor(9, 0xFFE6E6E6);
        badgeColor = typedArray.getColor(2, 0xFFFF6E2A);
        //设置向右指的图片的颜色
        arrowTint = typedArray.getColor(1, arrowTint);
        //是否显示头部横线
        showTopLine = typedArray.getBoolean(16, false);
        //是否显示底部横线
        showBottomLine = typedArray.getBoolean(14, true);
        //是否显示红点
        showNewBadge = typedArray.getBoolean(15, false);

        lineLeftMargin = typedArray.getDimension(3, 0);

        lineRightMargin = typedArray.getDimension(4, 0);


        topLineLeftMargin = typedArray.getDimension(23, 0);

        topLineRightMargin = typedArray.getDimension(24, 0);


        // Space after the left icon before the label; 9 dp by default.
        drawableGap = typedArray.getDimension(5, StatusBarUtils.dp2px(9));

        rightPadding = (int) typedArray.getDimension(12, 0);

        rightDrawableMode = typedArray.getInt(11, 1);

        lineWidth = context.getResources().getDimension(R.dimen.line_width);
        leftDrawableMinWidth = typedArray.getDimension(6, StatusBarUtils.dp2px(16));

        // Walks only the attributes actually set, so an absent drawable stays null and its draw
        // step is skipped.
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == 8) {
                leftDrawable = typedArray.getDrawable(attr);
            } else if (attr == 0) {
                arrowDrawable = typedArray.getDrawable(attr);
            } else if (attr == 10) {
                rightDrawable = typedArray.getDrawable(attr);
            }
        }
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw left
        canvas.save();
        // Everything on the left side starts at the left padding.
        if (0 != getPaddingLeft()) {
            canvas.translate(getPaddingLeft(), 0);
        }
        if (null != leftDrawable) {
            drawLeftDrawable(canvas);
        }
        if (!TextUtils.isEmpty(leftText)) {
            drawLeftText(canvas);
        }
        // When paddingApplied is false, the left-side translation is undone before the dividers,
        // so the lines are drawn in plain view coordinates.
        if (!paddingApplied) {
            canvas.restore();
        }
        drawDividers(canvas);
        if (paddingApplied) {
            canvas.restore();
        }

        //draw right
        canvas.save();
        if (null != arrowDrawable) {
            drawArrow(canvas);
        } else {
            // Without an arrow, the shift is only paddingRight to the left and paddingTop down,
            // the same shift drawArrow leaves minus the arrow width and spacing.
            canvas.translate(-getPaddingRight(), getPaddingTop());
        }
        // A right icon takes precedence; the right text and badge are drawn only when there is no
        // right icon.
        if (null != rightDrawable) {
            drawRightDrawable(canvas);
        } else if (!TextUtils.isEmpty(rightText)) {
            drawRightText(canvas);
        }
        canvas.restore();

    }

    /**
     * The bottom line sits lineWidth above the bottom edge and the top line lineWidth below the
     * top edge, each inset by its own left and right margins.
     */
    private void drawDividers(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
        if (showBottomLine) {
            //设置底部横线
            canvas.drawLine(lineLeftMargin, getHeight() - lineWidth, getWidth() - lineRightMargin, getHeight() - lineWidth, paint);
        }
        if (showTopLine) {
            //设置头部横线
            canvas.drawLine(topLineLeftMargin, lineWidth, getWidth() - topLineRightMargin, lineWidth, paint);
        }

    }

    /**
     * A tint of 0 means no colour filter. The arrow is centred within getContentHeight() and then
     * shifted down by paddingTop.
     */
    private void drawArrow(Canvas canvas) {
        if (arrowTint != 0) {
            arrowDrawable.setColorFilter(arrowTint, PorterDuff.Mode.SRC_ATOP);
        }
        int left = getWidth() - arrowDrawable.getIntrinsicWidth() - getPaddingRight();
        int top = (getContentHeight() - arrowDrawable.getIntrinsicHeight()) / 2 + getPaddingTop();
        arrowDrawable.setBounds(left, top, left + arrowDrawable.getIntrinsicWidth(), top + arrowDrawable.getIntrinsicHeight());
        arrowDrawable.draw(canvas);
        // Moves the origin left past the arrow, its right padding and iconSpacing, and down by
        // paddingTop; e.g. a 24 px arrow, paddingRight 30 and spacing 15 move it to x = -69.
        canvas.translate(-(arrowDrawable.getIntrinsicWidth() + getPaddingRight() + iconSpacing), getPaddingTop());
    }

    /**
     * 绘制左边的图片
     *
     * @param canvas
     */
    private void drawLeftDrawable(Canvas canvas) {
        int drawableHeight = leftDrawable.getIntrinsicHeight();
        int drawableWidth = leftDrawable.getIntrinsicWidth();
        // Centred on half of getContentHeight(); integer division can drop a pixel when heights are
        // odd.
        leftDrawable.setBounds(0, getContentHeight() / 2 - drawableHeight / 2, drawableWidth, getContentHeight() / 2 + drawableHeight / 2);
        leftDrawable.draw(canvas);
        // Advances past the icon, counting it as at least leftDrawableMinWidth wide, plus
        // drawableGap, so labels line up even after narrow icons; e.g. a 12 px icon with a 48 px
        // minimum and a 27 px gap starts the text at x = 75.
        canvas.translate(Math.max(leftDrawable.getBounds().width(), leftDrawableMinWidth) + drawableGap, 0);
    }

    /**
     * 绘制右边的图片
     *
     * @param canvas
     */
    private void drawRightDrawable(Canvas canvas) {
        int drawableWidth = rightDrawable.getIntrinsicWidth();
        int drawableHeight = rightDrawable.getIntrinsicHeight();
        int left = getWidth() - drawableWidth - rightPadding;
        // Mode 1 centres the icon in getContentHeight(); any other mode uses paddingTop.
        // rightPadding is added in both cases, on a canvas already shifted down by paddingTop.
        int top = rightPadding + (rightDrawableMode == 1 ? (getContentHeight() - drawableHeight) / 2 : getPaddingTop());
        rightDrawable.setBounds(left, top, getWidth() - rightPadding, top + drawableHeight);
        rightDrawable.draw(canvas);
    }

    private void drawLeftText(Canvas canvas) {
        paint.setTextSize(leftTextSize);
        paint.setColor(leftTextColor);
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the span between the font's top and bottom metrics within the content height;
        // e.g. content 100, top -30 and bottom 8 give (100 - 8 - 30) / 2 + 30 = 61.
        int baseline = (getContentHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(leftText, 0, baseline, paint);
    }

    private void drawRightText(Canvas canvas) {
        paint.setTextSize(rightTextSize);
        paint.setColor(rightTextColor);
        paint.setStyle(Paint.Style.FILL);
        Rect bounds = new Rect();
        paint.getTextBounds(rightText, 0, rightText.length(), bounds);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (getContentHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // x is right-aligned against getWidth() in a canvas already shifted left by the arrow, or
        // by paddingRight when there is no arrow.
        int left = getWidth() - bounds.width() - (rightDrawable == null ? StatusBarUtils.dp2px(5) : StatusBarUtils.dp2px(25));
        canvas.drawText(rightText, left, baseline, paint);

        //画一个红点
        if (showNewBadge) {
            paint.setColor(badgeColor);
            // The badge radius is half of 5 dp. Its centre sits 10 dp plus one radius below the
            // top, and one diameter beyond getWidth() in the translated canvas; both values use
            // the system display metrics.
            float badgeTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, Resources.getSystem().getDisplayMetrics());
            float badgeRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5, Resources.getSystem().getDisplayMetrics()) / 2;
            canvas.drawCircle(getWidth() + 2 * badgeRadius, badgeTop + badgeRadius, badgeRadius, paint);
        }
    }

    /**
     * Setting a right text also makes the whole row visible.
     */
    public void setRightText(String text) {
        setVisibility(VISIBLE);
        this.rightText = text;
        postInvalidate();
    }

    public void setLeftText(String text) {
        this.leftText = text;
        postInvalidate();
    }

    public void setLeftText(@StringRes int resId) {
        this.leftText = getResources().getString(resId);
        postInvalidate();
    }

    public void setLeftDrawable(@DrawableRes int resId) {
        this.leftDrawable = ContextCompat.getDrawable(getContext(), resId);
        postInvalidate();
    }

    public void setRightDrawable(@DrawableRes int resId) {
        this.rightDrawable = ContextCompat.getDrawable(getContext(), resId);
        postInvalidate();
    }


    public void setArrow(@DrawableRes int resId) {
        this.arrowDrawable = ContextCompat.getDrawable(getContext(), resId);
        postInvalidate();
    }

    public void setRightDrawable(Drawable drawable) {
        this.rightDrawable = drawable;
        postInvalidate();
    }

    /**
     * @param isNew 是否有新的
     */
    public void setHasNew(boolean isNew) {
        this.showNewBadge = isNew;
    }

    public String getRightText() {
        return rightText;
    }

    /**
     * Passes the view's drawable state to a stateful arrow and invalidates only when the arrow
     * reports that its appearance changed. The left and right icons get no state.
     */
    @Override
    protected void drawableStateChanged() {
        boolean invalidateSelf = false;
        int[] drawableState = getDrawableState();
        if (arrowDrawable != null && arrowDrawable.isStateful()) {
            invalidateSelf |= arrowDrawable.setState(drawableState);
        }
        if (invalidateSelf) {
            invalidate();
        }
        super.drawableStateChanged();
    }

    /**
     * Height minus the bottom padding. Top padding is applied through offsets and translations
     * instead, and all vertical centring uses this value.
     */
    public int getContentHeight() {
        return getHeight() - getPaddingBottom();
    }

    public String getLeftText() {
        return leftText;
    }

}
