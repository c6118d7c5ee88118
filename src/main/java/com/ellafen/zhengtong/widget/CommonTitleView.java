/*
 * A title bar widget with a left icon, a center title or image, a right text or image and a second
 * right image, set up from XML attributes, with taps sent to one listener. The three-argument
 * constructor reads the attributes into fields. setupViews then inflates the layout, binds the
 * child views through ButterKnife and applies those fields. The public setters change the bound
 * views directly, and those views exist once the constructor has returned. The top padding equals
 * the status bar height, which keeps the bar's content clear of the status bar area.
 */
package com.ellafen.zhengtong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellafen.common.utils.StatusBarUtils;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.annotation.SingleClick;

public class CommonTitleView extends LinearLayout {

    @BindView(R.id.head_left)
    ImageView headLeft;
    @BindView(R.id.iv_center)
    ImageView headCenter;
    @BindView(R.id.head_title)
    TextView headTitle;
    @BindView(R.id.head_right_text)
    TextView headRightText;
    @BindView(R.id.head_right_img)
    ImageView headRightImg;
    @BindView(R.id.head_sub_right_img)
    ImageView headSubRightImg;
    /**
     * The drawable fields are only set when their attribute is present in XML; null means
     * setupViews leaves that slot in its default state.
     */
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private Drawable subRightDrawable;
    private Drawable centerDrawable;
    private Drawable titleDrawableRight;
    @ColorInt
    private int titleColor;
    @ColorInt
    private int rightTextColor;
    private String title;
    /**
     * Defaults to true, so the left icon shows unless the attribute turns it off.
     */
    private boolean showLeft;
    private boolean tintLeftIcon;
    /**
     * Null until setOnTitleItemClickListener is called; every branch of onClick checks for null
     * before calling it.
     */
    private TitleItemClickListener titleItemClickListener;
    private Drawable rightTextDrawable;
    private String rightText;


    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by styleable index. The defaults are black title text, no right text
        // color (0), left icon shown and no tint.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleView);
        titleColor = tArray.getColor(9, Color.BLACK);
        // 0 means unset here. setupViews applies this color only when it is non-zero, so a value
        // of 0 leaves the right text in the title color.
        rightTextColor = tArray.getColor(5, 0);
        title = tArray.getString(10);
        showLeft = tArray.getBoolean(7, true);
        tintLeftIcon = tArray.getBoolean(2, false);
        rightText = tArray.getString(4);
        // Only indices that are actually present in the attributes are visited, so drawables that
        // were not given stay null.
        for (int i = 0; i < tArray.length(); i++) {
            int index = tArray.getIndex(i);
            switch (index) {
                case 1:
                    leftDrawable = tArray.getDrawable(index);
                    break;
                case 3:
                    rightDrawable = tArray.getDrawable(index);
                    break;
                case 8:
                    subRightDrawable = tArray.getDrawable(index);
                    break;
                case 0:
                    centerDrawable = tArray.getDrawable(index);
                    break;
                case 11:
                    titleDrawableRight = tArray.getDrawable(index);
                    break;
                case 6:
                    rightTextDrawable = tArray.getDrawable(index);
                    break;
            }
        }
        // A background given in XML is kept; without one the bar is white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Recycled only after the last read, since the TypedArray must not be used afterwards.
        tArray.recycle();
        // Every instance gets the same id, which overrides any android:id given in XML.
        setId(R.id.title_view);
        setupViews();
    }

    private void setupViews() {
        // When the view is inflated from XML, the parent sets its own layout params when adding
        // it, so these mostly matter for instances created in code and added without params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int statusHeight = StatusBarUtils.getStatusBarHeight(getContext());
        // inflate adds the layout as children of this view. ButterKnife.bind must come after it so
        // the @BindView fields can be found, and every later step reads those fields.
        inflate(getContext(), R.layout.layout_common_title, this);
        ButterKnife.bind(this, this);
        if (!showLeft) {
            headLeft.setVisibility(GONE);
        } else {
            // If the left slot is shown but no drawable was given, the back icon is used.
            if (leftDrawable == null) {
                leftDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_back);
            }
        }
        headTitle.setTextColor(titleColor);
        if (titleDrawableRight != null) {
            headTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, titleDrawableRight, null);
        }

        if (rightTextDrawable != null) {
            headRightText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightTextDrawable, null);
        }
        // Right text starts in the title color. A non-zero rightTextColor overrides it further
        // down, but only on the branch where right text is shown.
        headRightText.setTextColor(titleColor);
        // The tint uses the title color and is applied before the drawable is set; a color filter
        // stays on the ImageView whichever drawable it later shows.
        if (tintLeftIcon) {
            headLeft.setColorFilter(titleColor);
        }
        headLeft.setImageDrawable(leftDrawable);
        // A center image hides the title text. The title text is still set below, but its view
        // stays GONE.
        if (centerDrawable != null) {
            headTitle.setVisibility(View.GONE);
            headCenter.setImageDrawable(centerDrawable);
            headCenter.setVisibility(View.VISIBLE);
        }


        headTitle.setText(title);
        if (subRightDrawable != null) {
            headSubRightImg.setVisibility(VISIBLE);
            headSubRightImg.setImageDrawable(subRightDrawable);
        }
        // An image wins over text in the right slot. With neither, the image slot is INVISIBLE,
        // not GONE, so it keeps its space in the row.
        if (rightDrawable != null) {
            headRightImg.setVisibility(VISIBLE);
            headRightText.setVisibility(View.GONE);
            headRightImg.setImageDrawable(rightDrawable);
        } else if (!TextUtils.isEmpty(rightText)) {
            headRightImg.setVisibility(View.GONE);
            headRightText.setVisibility(View.VISIBLE);
            headRightText.setText(rightText);
            if(rightTextColor!=0){
                headRightText.setTextColor(rightTextColor);
            }
        } else {
            headRightImg.setVisibility(View.INVISIBLE);
            headRightText.setVisibility(View.GONE);
        }
        // Only the top padding is set, and it replaces any padding given in XML on all four sides.
        setPadding(0, statusHeight, 0, 0);
    }

    /**
     * Both title setters store the text and update the view. They do not bring back a title that a
     * center image hid.
     */
    public void setTitle(@StringRes int resId) {
        title = getContext().getResources().getString(resId);
        headTitle.setText(title);
    }

    public void setTitle(@NonNull String text) {
        title = text;
        headTitle.setText(title);
    }

    /**
     * Mode 0 makes the bar transparent so the page shows through; any other mode gives the default
     * white background.
     */
    public void setMode(int mode) {
        setBackgroundColor(mode == 0 ? Color.TRANSPARENT : Color.WHITE);
    }

    /**
     * Turns on fake bold in the right text's paint, and it stays on for any later text. color is
     * an ARGB value, not a resource id.
     */
    public void setRightTitleColor(@NonNull int color){
        headRightText.getPaint().setFakeBoldText(true);
        headRightText.setTextColor(color);
    }

    /**
     * null makes the image INVISIBLE but keeps the old drawable in the field. A non-null drawable
     * shows the image and hides the right text, the same rule setupViews uses.
     */
    public void setRightDrawable(Drawable drawable) {
        if (null == drawable) {
            headRightImg.setVisibility(INVISIBLE);
            return;
        } else {
            this.rightDrawable = drawable;
        }
        headRightImg.setVisibility(VISIBLE);
        headRightText.setVisibility(View.GONE);
        headRightImg.setImageDrawable(this.rightDrawable);
    }

    /**
     * Works like setRightDrawable, with 0 meaning no drawable.
     */
    public void setRightDrawableRes(@DrawableRes int resId) {
        if (0 == resId) {
            headRightImg.setVisibility(INVISIBLE);
            return;
        } else {
            this.rightDrawable = ContextCompat.getDrawable(getContext(), resId);
        }
        headRightImg.setVisibility(VISIBLE);
        headRightText.setVisibility(View.GONE);
        headRightImg.setImageDrawable(this.rightDrawable);
    }


    public void setSubRightDrawable(Drawable drawable) {
        if (null == drawable) {
            headSubRightImg.setVisibility(INVISIBLE);
            return;
        } else {
            this.subRightDrawable = drawable;
        }
        headSubRightImg.setVisibility(VISIBLE);
        headSubRightImg.setImageDrawable(this.subRightDrawable);
    }

    /**
     * null removes the left slot entirely (GONE), whereas the right slots only turn INVISIBLE.
     */
    public void setLeftDrawable(Drawable drawable) {
        if (null == drawable) {
            headLeft.setVisibility(GONE);
            return;
        } else {
            this.leftDrawable = drawable;
        }
        headLeft.setVisibility(VISIBLE);
        headLeft.setImageDrawable(this.leftDrawable);
    }

    /**
     * id is resolved to a drawable and passed to setLeftDrawable, which shows the left slot again
     * even after showLeft was false.
     */
    public void showLeftIcon(int id) {
        setLeftDrawable(ContextCompat.getDrawable(getContext(), id));
    }


    /**
     * Five children are wired to this method; the center image is not. Right text and right image
     * both report onRightClick with the view that was tapped, while the sub-right callback always
     * receives the sub-right image.
     */
    @OnClick({R.id.head_left, R.id.head_title, R.id.head_right_text, R.id.head_right_img, R.id.head_sub_right_img})
    @SingleClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                if (null != titleItemClickListener) {
                    titleItemClickListener.onLeftClick();
                }
                break;

            case R.id.head_right_text:
            case R.id.head_right_img:
                if (null != titleItemClickListener) {
                    titleItemClickListener.onRightClick(view);
                }
                break;
            case R.id.head_sub_right_img:
                if (null != titleItemClickListener) {
                    titleItemClickListener.onSubRightClick(headSubRightImg);
                }
                break;
            case R.id.head_title:
                if (null != titleItemClickListener) {
                    titleItemClickListener.onTitleClick();
                }
                break;
        }

    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnTitleItemClickListener(TitleItemClickListener listener) {
        this.titleItemClickListener = listener;
    }

    /**
     * Returns the right image view only, even when the right text is the one showing.
     */
    public View getRightView() {
        return headRightImg;
    }

    /**
     * Unlike the String overload, this leaves visibility alone, so text set while the right text
     * is GONE stays hidden.
     */
    public void setRightText(@StringRes int id) {
        headRightText.setText(id);
    }

    /**
     * Null or empty text hides the right text, and anything else shows it. The right image is left
     * as it is, so both can be visible at once.
     */
    public void setRightText(String text) {
        headRightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        headRightText.setText(text);
    }

    public interface TitleItemClickListener {

        void onRightClick(View view);

        void onSubRightClick(View view);

        void onLeftClick();

        void onTitleClick();
    }

    /**
     * Has empty bodies for all four callbacks, so a caller overrides only the ones it needs.
     */
    public static class TitleItemClickAdapter implements TitleItemClickListener {

        @Override
        public void onRightClick(View view) {

        }

        @Override
        public void onSubRightClick(View view) {

        }

        @Override
        public void onLeftClick() {

        }

        @Override
        public void onTitleClick() {

        }
    }

    /**
     * Uses GONE, which frees the space, unlike setRightDrawable(null), which uses INVISIBLE.
     */
    public void setRightImgVisible(boolean visible) {
        headRightImg.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSubRightEnable(boolean enabled) {
        // The null checks cover calls made after unbind has cleared the bound fields.
        if (headSubRightImg != null) {
            headSubRightImg.setEnabled(enabled);
        }
    }

    public void setRightEnable(boolean enabled) {
        if (headRightImg != null) {
            headRightImg.setEnabled(enabled);
        }
    }

    public void setSubRightSelectable(boolean select) {
        if (headSubRightImg != null) {
            headSubRightImg.setSelected(select);
        }
    }

    public void setRightSelectable(boolean select) {
        if (headRightImg != null) {
            headRightImg.setSelected(select);
        }
    }

    /**
     * Tints only the right image; the text and the other icons keep their colors.
     */
    public void setThemeColor(@ColorInt int color) {
        if (headRightImg != null) {
            headRightImg.setColorFilter(color);
        }
    }

    public View getTitle() {
        return headTitle;
    }

    /**
     * A resId of 0 removes the title drawable. Any drawable set here replaces the one given in
     * XML.
     */
    public void setTitleDrawableRight(@DrawableRes int resId) {
        headTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
}
