/*
 * A horizontally scrolling tab strip tied to a ViewPager, with an underline indicator drawn over
 * it. setData stores the titles and the pager, then posts buildTabs. buildTabs creates one tab per
 * title, each width/visibleCount wide and holding a TextView plus an arrow ImageView. It then adds
 * the indicator and registers the page listener. Pager scrolls and strip scrolls both move the
 * indicator through updateIndicator, using the shared fields itemWidth, indicatorOffset,
 * scrollOffsetX and selectedIndex. Tapping an unselected tab selects it and moves the pager.
 * Tapping the selected tab while its arrow shows toggles its colour and reports the change through
 * OnValueSelectListener.
 */
package com.ellafen.zhengtong.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellafen.zhengtong.R;

import java.util.ArrayList;
import java.util.List;

public class MyNavigationBar extends RelativeLayout {
    /// <summary>
    /// Indicator
    /// </summary>
    private int indicatorColor;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorPadding;
    private int indicatorDrawableId;
    private View indicatorView;
    /**
     * Left inset that centres the indicator inside one tab, (itemWidth - indicatorWidth) / 2; e.g.
     * (270 - 18) / 2 = 126 px. It is recomputed on every buildTabs.
     */
    private int indicatorOffset;

    /// <summary>
    /// Common
    /// </summary>
    private Context context;
    private final int baseValue = 100;

    /// <summary>
    /// TabView
    /// </summary>
    private List<RelativeLayout> tabViews = new ArrayList<>();
    private int normalColor;
    private int selectedColor;
    private String titleText;
    private String subtitleText;
    private int normalSize;
    private int selectedSize;
    private boolean boldSelected;


    /// <summary>
    /// Container
    /// </summary>
    private LinearLayout tabContainer;
    private HorizontalScrollView scrollView;
    private int itemWidth;
    /**
     * Number of tabs that share the bar's width. It must be non-zero because buildTabs divides the
     * width by it.
     */
    private int visibleCount = 4;
    /**
     * Index of the highlighted tab. It starts at 0, is kept across setData calls, and is used to
     * place the indicator after a rebuild or a strip scroll.
     */
    private int selectedIndex;
    /**
     * Last horizontal scroll of scrollView. The indicator is a child of this layout, not of the
     * scrolled container, so this value is subtracted from its margin.
     */
    private int scrollOffsetX;
    private ObjectAnimator scaleXAnimator, scaleYAnimator;
    private AnimatorSet animatorSet;
    private boolean animateOnSelect;

    private ViewPager viewPager;
    /**
     * titles sets the tab count and texts. markedTitles may be null; a tab shows its arrow only
     * when its title string is contained in it.
     */
    private List<String> titles, markedTitles;

    /// <summary>
    /// 数值选中的监听事件
    /// </summary>
    private OnValueSelectListener valueSelectListener;

    /// <summary>
    /// viewPage滑动的选中监听事件
    /// </summary>
    private OnPageSelectListener pageSelectListener;

    public MyNavigationBar(Context context) {
        this(context, null);
    }

    public MyNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyNavigationBar);

        // Each read falls back to its second argument when the attribute is absent. The sizes are
        // plain numbers that TextView.setTextSize later treats as sp.
        visibleCount = typedArray.getInt(9, visibleCount);
        titleText = typedArray.getString(7);
        subtitleText = typedArray.getString(11);

        normalColor = typedArray.getColor(10, 0xFF6C6F79);
        selectedColor = typedArray.getColor(6, 0xFF313235);

        normalSize = typedArray.getInt(12, 16);
        selectedSize = typedArray.getInt(8, 22);

        indicatorColor = typedArray.getColor(1, 0xFFFE5E10);

        indicatorWidth = typedArray.getDimensionPixelSize(4, 18);
        indicatorHeight = typedArray.getDimensionPixelSize(2, 3);
        indicatorPadding = typedArray.getDimensionPixelSize(3, 5);
        // -1 means no drawable; initIndicator uses this id only when it is positive, and otherwise
        // keeps the plain indicatorColor fill.
        indicatorDrawableId = typedArray.getResourceId(0, -1);

        boldSelected = typedArray.getBoolean(5, false);

        typedArray.recycle();
        initView();
    }

    /**
     * Builds the fixed scaffolding once: a horizontal LinearLayout inside a HorizontalScrollView
     * with its scrollbar hidden. Tabs are added later by buildTabs, which needs the measured size.
     */
    private void initView() {

        // First init the main container.
        tabContainer = new LinearLayout(context);

        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        scrollView = new HorizontalScrollView(context);

        scrollView.addView(tabContainer, layoutParams);
        scrollView.setHorizontalScrollBarEnabled(false);

        addView(scrollView);
    }

    /**
     * 通过View.post 获取控件的宽
     *
     * @param viewPager
     */
    public void setData(List<String> titles, List<String> markedTitles, ViewPager viewPager) {
        this.viewPager = viewPager;
        this.titles = titles;
        this.markedTitles = markedTitles;
        // Deferred to the message queue so that, by the time it runs, getWidth() and getHeight()
        // normally reflect a finished layout. buildTabs first drops the tabs, the indicator and the
        // page listener of an earlier call.
        post(() ->
                buildTabs()
        );
    }

    /**
     * Runs from the posted message in setData. It first clears tabContainer, tabViews and the old
     * indicator, so a repeated setData replaces the tabs instead of appending to them.
     */
    private void buildTabs() {
        tabContainer.removeAllViews();
        tabViews.clear();
        removeView(indicatorView);
        if (pageSelectListener != null) {
            pageSelectListener.onPageSelect(0);
        }
        for (int i = 0; i < this.titles.size(); i++) {

            // e.g. a 1080 px bar with visibleCount 4 gives itemWidth 270. The value is the same on
            // every pass, and it is 0 if the bar has not been laid out yet.
            itemWidth = this.getWidth() / visibleCount;
            indicatorOffset = ((itemWidth - indicatorWidth) / 2);

            LinearLayout.LayoutParams containerParams
                    = new LinearLayout.LayoutParams(itemWidth, this.getHeight());
            RelativeLayout itemView = new RelativeLayout(context);
            itemView.setLayoutParams(containerParams);
            TextView textView = new TextView(context);
            textView.setText(titles.get(i));
            // Every tab reuses this id. It only has to be unique within one itemView, so that
            // RIGHT_OF below anchors the arrow to this tab's own text.
            textView.setId(R.id.brand_text_id);
            RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            itemView.addView(textView, tvLp);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.icon_arrow_down_gray);
            RelativeLayout.LayoutParams ivLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ivLP.leftMargin = 10;
            ivLP.addRule(RelativeLayout.RIGHT_OF, R.id.brand_text_id);
            itemView.addView(imageView, ivLP);
            if (markedTitles != null && markedTitles.contains(titles.get(i))) {
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setVisibility(GONE);
            }
            // The tag carries the tab's index to the click handler.
            itemView.setTag(i);
            boolean isSelected = selectedIndex == i ? true : false;
            itemView.setSelected(isSelected);
            tabContainer.addView(itemView);
            tabViews.add(itemView);
            styleTab(i, isSelected);
            itemView.setOnClickListener(v -> {
                // A selected tab without an arrow ignores taps, a selected tab with an arrow
                // toggles through setHaveSelected, and any unselected tab becomes the regular
                // selection.
                if (imageView.getVisibility() != GONE || !itemView.isSelected()) {
                    if (itemView.isSelected()) {
                        setHaveSelected((int) itemView.getTag());
                    } else if (!itemView.isSelected()) {
                        setRegularSelected((int) itemView.getTag());
                    }
                }
            });
        }

        // Called after the loop because it needs the itemWidth and indicatorOffset that the loop
        // computed.
        initIndicator();

        // Removing before adding keeps a single registration of this listener when setData is
        // called again.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);

        bindScrollListener();
    }

    /**
     * Keeps the strip in step with the pager: scroll progress slides the indicator, and a settled
     * page becomes the regular selection and is reported to pageSelectListener.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // e.g. position 1 and offset 0.5, with itemWidth 270, indicatorOffset 126 and no strip
            // scroll, give a margin of 270 + 126 + 135 = 531 px.
            updateIndicator(positionOffset, position);
        }

        @Override
        public void onPageSelected(int position) {
            setRegularSelected(position);
            if (null != pageSelectListener) {
                pageSelectListener.onPageSelect(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * TabLayout 滚动的监听处理
     */
    private void bindScrollListener() {
        // View.setOnScrollChangeListener exists only from API 23. Below that, scrolling the strip
        // does not update scrollOffsetX.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                scrollOffsetX = scrollX;
                // Offset 0 snaps the indicator onto the selected tab, shifted by the new scroll
                // position.
                updateIndicator(0, selectedIndex);
            });
        }
    }

    /**
     * Creates a fresh indicator view of indicatorWidth by indicatorHeight, pinned to this layout's
     * bottom edge and placed under selectedIndex.
     */
    private void initIndicator() {
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        indicatorView = new View(context);
        indicatorView.setLayoutParams(indicatorParams);
        indicatorView.setBackgroundColor(indicatorColor);

        // A configured drawable replaces the colour background set just above.
        if (indicatorDrawableId > 0) {
            indicatorView.setBackgroundResource(indicatorDrawableId);
        }

        addView(indicatorView, indicatorParams);
        updateIndicator(0, selectedIndex);
    }

    /**
     * Sets the left margin to itemWidth * (position + positionOffset) + indicatorOffset -
     * scrollOffsetX, truncated to int, then requests a layout so RelativeLayout moves the view.
     * initIndicator must have run first, because indicatorView is read here.
     */
    private void updateIndicator(float positionOffset, int position) {

        RelativeLayout.LayoutParams leftMarginParams = (LayoutParams) indicatorView.getLayoutParams();
        leftMarginParams.leftMargin = (int) (itemWidth * position + indicatorOffset + itemWidth * positionOffset - scrollOffsetX);

        indicatorView.requestLayout();
    }

    /**
     * Styles the tab's TextView, which is child 0 of its item layout, with the selected or normal
     * colour, the sp size and the fake-bold flag.
     */
    private void styleTab(final int position, boolean isSelect) {
        TextView titleView = (TextView) tabViews.get(position).getChildAt(0);

        if (isSelect) {
            titleView.setTextColor(selectedColor);
            titleView.setTextSize(selectedSize);
            titleView.getPaint().setFakeBoldText(boldSelected);
        } else {
            titleView.setTextColor(normalColor);
            titleView.setTextSize(normalSize);
            titleView.getPaint().setFakeBoldText(false);
        }
    }

    /**
     * Makes index the only selected tab, restyles every tab, resets each arrow image and then
     * moves the pager to index. Any toggle colour left by setHaveSelected is overwritten here.
     */
    public void setRegularSelected(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            RelativeLayout itemView = tabViews.get(i);
            // Child order comes from buildTabs: text first, arrow second.
            TextView textView = (TextView) itemView.getChildAt(0);
            ImageView imageView = (ImageView) itemView.getChildAt(1);
            if (i == selectedIndex) {
                textView.setTextColor(selectedColor);
                textView.setTextSize(selectedSize);
                itemView.setSelected(true);
                textView.getPaint().setFakeBoldText(boldSelected);
                if (animateOnSelect) {
                    animatorSet = new AnimatorSet();
                    scaleXAnimator = ObjectAnimator.ofFloat(textView, "scaleX", 0.8f, 1.f);
                    scaleXAnimator.setDuration(100);
                    scaleYAnimator = ObjectAnimator.ofFloat(textView, "scaleY", 0.8f, 1.0f);
                    scaleYAnimator.setDuration(100);
                    animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                    animatorSet.start();
                }
            } else {
                itemView.setSelected(false);
                textView.setTextColor(normalColor);
                textView.setTextSize(normalSize);

                // Switch off fake bold text
                textView.getPaint().setFakeBoldText(false);
            }
            imageView.setImageResource(R.mipmap.icon_arrow_down_gray);
        }
        viewPager.setCurrentItem(index);
    }

    /**
     * Toggles a tab's text between indicatorColor (on) and selectedColor (off) and reports the new
     * state. The current text colour is the only record of that state, so if both colours are
     * equal, every call reports false.
     */
    public void setHaveSelected(int index) {
        RelativeLayout itemView = tabViews.get(index);
        TextView textView = (TextView) itemView.getChildAt(0);
        ImageView imageView = (ImageView) itemView.getChildAt(1);
        if (textView.getCurrentTextColor() == indicatorColor) {
            textView.setTextColor(selectedColor);
            imageView.setImageResource(R.mipmap.icon_arrow_down_gray);
            if (valueSelectListener != null) valueSelectListener.onValueSelect(index, false);
        } else {
            textView.setTextColor(indicatorColor);
            imageView.setImageResource(R.mipmap.icon_arrow_down_gray);
            if (valueSelectListener != null) valueSelectListener.onValueSelect(index, true);
        }

    }


    /// <summary>
    /// Set current tab value listener. | 设置tab选中监听事件
    /// </summary>
    /// <param name="listener">value listener</param>
    public void setOnValueSelect(OnValueSelectListener listener) {
        this.valueSelectListener = listener;
    }

    /// <summary>
    /// Set current viewPager page listener. | 设置viewPage选中事件
    /// </summary>
    /// <param name="listener">viewPager listener</param>
    public void setOnPageSelect(OnPageSelectListener listener) {
        this.pageSelectListener = listener;
    }

    /// <summary>
    /// Check if view is fully visible.
    /// </summary>
    /// <param name="leftOrRight">Left=true, Right=false</param>
    private boolean isFullyVisible(ViewGroup viewGroup, boolean leftOrRight) {
        Rect visibleRect = new Rect();
        viewGroup.getLocalVisibleRect(visibleRect);

        return leftOrRight
                ? visibleRect.left == 0
                : visibleRect.right == 0;
    }

    /**
     * position is the tab index; switchedOn is true when the value was switched on, false when
     * switched off.
     */
    public interface OnValueSelectListener {
        void onValueSelect(int position, boolean switchedOn);
    }

    /**
     * Receives each page settled by the pager. It also receives 0 at the start of every buildTabs.
     */
    public interface OnPageSelectListener {
        void onPageSelect(int position);
    }

}
