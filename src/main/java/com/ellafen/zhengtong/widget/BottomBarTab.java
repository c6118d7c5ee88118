/*
 * Builds a bottom-navigation tab in code. It is a FrameLayout with the bg_tab background, holding
 * a centered vertical column of a 20dp square icon and an 11sp title. Selection only recolors the
 * title, switching between the selected and unselected colors. The owning BottomBar assigns the
 * index through setTabPosition, which also selects the tab at index 0.
 */
package com.ellafen.zhengtong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellafen.common.utils.StatusBarUtils;
import com.ellafen.zhengtong.R;

/**
 * 底部Tab
 */
public class BottomBarTab extends FrameLayout {

    private ImageView icon;
    private TextView title;
    /**
     * Stays -1 until setTabPosition is called.
     */
    private int position = -1;
    /**
     * Kept for the color lookups in setSelected.
     */
    private Context context;

    public BottomBarTab(Context context, AttributeSet attrs, int defStyle, @DrawableRes int iconResource, CharSequence tabTitle) {
        super(context, attrs, defStyle);
        init(context, iconResource, tabTitle);
    }

    public BottomBarTab(Context context, @DrawableRes int iconResource, CharSequence tabTitle) {
        // Passes null attributes and, through the next constructor, a default style of 0.
        this(context, null, iconResource, tabTitle);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int iconResource, CharSequence tabTitle) {
        this(context, attrs, 0, iconResource, tabTitle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void init(Context context, int iconResource, CharSequence tabTitle) {
        this.context = context;
        setBackgroundResource(R.drawable.bg_tab);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Adds 5dp of top padding above the icon.
        container.setPadding(0,StatusBarUtils.dpToPx(5.0F),0,0);
        container.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        container.setLayoutParams(lp);

        // icon
        icon = new ImageView(context);
        // Converts 20dp to pixels for this display, for example 40 px at density 2.0, and uses it
        // for both the icon's width and height.
        int width  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,getResources().getDisplayMetrics());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width, width);
        icon.setImageResource(iconResource);
        icon.setLayoutParams(iconParams);
        container.addView(icon);

        // title
        title = new TextView(context);
        title.setText(tabTitle);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2,getResources().getDisplayMetrics());
        // The single-argument setTextSize takes sp units.
        title.setTextSize(11);
        // Starts in the unselected color until setSelected switches it.
        title.setTextColor(ContextCompat.getColor(context, R.color.tab_unselect));
        title.setLayoutParams(titleParams);
        container.addView(title);

        addView(container);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calls super first so the view's own selected state updates. Only the title color is
        // changed here.
        super.setSelected(selected);
        if (selected ){
            title.setTextColor(ContextCompat.getColor(context, R.color.bar_text_blue));
        }else {
            title.setTextColor(ContextCompat.getColor(context, R.color.tab_unselect));
        }
    }

    public void setUnreadCount(int count) {

    }

    public int getUnreadCount() {
        return 0;
    }

    public void setFlagVisible(boolean visible) {

    }

    public void setTabPosition(int position) {
        this.position = position;
        // Index 0 selects itself here, which is how the first tab added to BottomBar starts
        // selected. Other indices leave the selected state unchanged.
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return position;
    }


}
