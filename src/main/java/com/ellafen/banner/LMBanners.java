package com.ellafen.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ellafen.banner.adapter.BannerAdapter;
import com.ellafen.banner.transformer.TransitionEffect;
import com.ellafen.banner.util.DensityUtils;

import java.util.List;

/**
 * Auto-playing banner: a pager with one page per item, built by a {@link BannerAdapter}, and a row
 * of dots that marks the current page. Auto-play always moves forward and wraps from the last item
 * to the first; it pauses while the banner is touched or off the window.
 */
public class LMBanners extends FrameLayout {

    public enum IndicatorPosition {
        BOTTOM_MID(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        private final int gravity;

        IndicatorPosition(int gravity) {
            this.gravity = gravity;
        }
    }

    /** Pages per item when there is more than one, so that forward play can wrap. */
    private static final int LOOP_FACTOR = 1000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private boolean autoPlay;
    private int scrollDuration = 800;
    private int duration = 3000;
    private int indicatorBottomPadding;
    private TransitionEffect transitionEffect = TransitionEffect.Default;
    private IndicatorPosition indicatorPosition = IndicatorPosition.BOTTOM_MID;
    private int itemCount;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
            postDelayed(this, duration);
        }
    };

    public LMBanners(Context context) {
        this(context, null);
    }

    public LMBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                indicatorPosition.gravity));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position % itemCount);
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Time in ms that one page takes to slide to the next. */
    public void setScrollDurtion(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    /** Time in ms that auto-play stays on a page. */
    public void setDurtion(int duration) {
        this.duration = duration;
    }

    /** Space in dp between the dots and the bottom edge. */
    public void setIndicatorBottomPadding(int indicatorBottomPadding) {
        this.indicatorBottomPadding = indicatorBottomPadding;
    }

    public void setHoriZontalTransitionEffect(TransitionEffect transitionEffect) {
        this.transitionEffect = transitionEffect;
    }

    public void setIndicatorPosition(IndicatorPosition indicatorPosition) {
        this.indicatorPosition = indicatorPosition;
    }

    /**
     * Applies the indicator position and padding and the transition effect set before, and
     * restarts auto-play with the current settings.
     */
    public void applySettings() {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.gravity = indicatorPosition.gravity;
        params.bottomMargin = DensityUtils.dp2px(getContext(), indicatorBottomPadding);
        indicator.setLayoutParams(params);
        viewPager.setPageTransformer(false, transitionEffect.getTransformer());
        startPlay();
    }

    /**
     * Shows one page per item, each built by the adapter, and starts on the first item.
     */
    public <T> void setAdapter(final BannerAdapter<T> adapter, final List<T> list) {
        itemCount = list.size();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return itemCount > 1 ? itemCount * LOOP_FACTOR : itemCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int index = position % itemCount;
                View page = adapter.getView(LMBanners.this, getContext(), index, list.get(index));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildIndicator();
        if (itemCount > 1) {
            viewPager.setCurrentItem(LOOP_FACTOR / 2 * itemCount, false);
        }
        startPlay();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    private void startPlay() {
        stopPlay();
        if (autoPlay && itemCount > 1) {
            postDelayed(playNext, duration);
        }
    }

    private void stopPlay() {
        removeCallbacks(playNext);
    }

    /**
     * Slides to the next page in scrollDuration ms by dragging the pager one page width. A pager
     * not laid out yet just moves on.
     */
    private void scrollToNext() {
        final int width = viewPager.getWidth();
        if (width == 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
            return;
        }
        if (!viewPager.beginFakeDrag()) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, width);
        animator.setDuration(scrollDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int dragged;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                viewPager.fakeDragBy(dragged - value);
                dragged = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewPager.endFakeDrag();
            }
        });
        animator.start();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        int size = DensityUtils.dp2px(getContext(), 6);
        int margin = DensityUtils.dp2px(getContext(), 3);
        for (int i = 0; i < itemCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            indicator.addView(new View(getContext()), params);
        }
        indicator.setVisibility(itemCount > 1 ? View.VISIBLE : View.GONE);
        selectIndicator(0);
    }

    /** The current item's dot is white, the others half-transparent white. */
    private void selectIndicator(int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }
}
