/*
 * A vertical LinearLayout that holds a horizontal row of equally weighted BottomBarTab views. It
 * tracks one selected position and reports changes to an OnTabSelectedListener. addTab wires each
 * tab's click handler and gives it the next index, so tabs must be added in display order, and the
 * first one added starts selected. Clicks, setCurrentItem and state restore all update
 * currentPosition, which SavedState carries across recreation. hide and show slide the whole bar
 * down by its own height or back to zero, waiting for the next pre-draw when the bar has not been
 * measured yet.
 */
package com.ellafen.zhengtong.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.ellafen.zhengtong.annotation.CheckLogin;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    /**
     * Parcels only the selected position on top of the superclass state. The read order in the
     * Parcel constructor must match writeToParcel.
     */
    static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private int position;

        public SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        public SavedState(Parcelable superState, int position) {
            super(superState);
            this.position = position;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }
    }

    /**
     * Length of the hide/show slide in milliseconds.
     */
    private static final int ANIMATION_DURATION = 200;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private LinearLayout tabContainer;
    private LinearLayout.LayoutParams tabLayoutParams;
    private OnTabSelectedListener onTabSelectedListener;
    /**
     * Target state of the last hide/show request. It is set before any deferred translation runs,
     * so repeated calls do not queue more work.
     */
    private boolean visible = true;
    private List<BottomBarTab> tabs = new ArrayList<>();
    /**
     * Index into both tabs and tabContainer's children. The two stay aligned because addTab
     * appends to both.
     */
    private int currentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        setOrientation(VERTICAL);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        // A width of 0 with weight 1 splits the row equally, so four tabs each get a quarter of
        // the width. All tabs share this single params object.
        tabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        tabLayoutParams.weight = 1;


    }

    public BottomBar addTab(final BottomBarTab tab) {

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks change nothing, not even the selected state.
                if (onTabSelectedListener != null) {
                    int position = tab.getTabPosition();
                    if (currentPosition == position) {
                        onTabSelectedListener.onTabReselected(position);
                        return;
                    }

                    // The order is: the listener hears the new and old positions, the new tab is
                    // selected, the listener hears the unselect, the old tab is deselected, then
                    // currentPosition moves. For example, moving from 0 to 2 runs
                    // onTabSelected(2,0), selects tab 2, runs onTabUnselected(0), deselects tab 0
                    // and sets currentPosition to 2.
                    onTabSelectedListener.onTabSelected(position, currentPosition);
                    tab.setSelected(true);

                    onTabSelectedListener.onTabUnselected(currentPosition);
                    tabs.get(currentPosition).setSelected(false);

                    currentPosition = position;

                }
            }
        });

        // The position is the child count before insertion, so the first tab gets 0 and, through
        // setTabPosition, starts selected.
        tab.setTabPosition(tabContainer.getChildCount());
        tab.setLayoutParams(tabLayoutParams);
        tabContainer.addView(tab);
        tabs.add(tab);
        return this;
    }

    @CheckLogin
    private void checkLoginTab(BottomBarTab tab) {
        // Runs the same selection sequence as a tab click, but for the fixed position 2 and
        // without the reselect check.
        onTabSelectedListener.onTabSelected(2, currentPosition);
        tab.setSelected(true);

        onTabSelectedListener.onTabUnselected(currentPosition);
        tabs.get(currentPosition).setSelected(false);

        currentPosition = 2;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    public void setCurrentItem(final int position) {
        // Posted so the click runs after the current message, when tabs and a listener set later
        // in the same pass are already in place. performClick sends it through the listener path
        // like a real tap. A position with no child makes getChildAt return null.
        tabContainer.post(new Runnable() {
            @Override
            public void run() {
                tabContainer.getChildAt(position).performClick();
            }
        });
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    public BottomBarTab getTab(int position) {
        // Returns null for positions at or past the end. A negative position reaches tabs.get and
        // throws.
        return tabs.size() <= position ? null : tabs.get(position);
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new SavedState(parcelable, currentPosition);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restores the selection by toggling the child views directly, so the listener is not told
        // about the restored position.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        if (currentPosition != savedState.position) {
            tabContainer.getChildAt(currentPosition).setSelected(false);
            tabContainer.getChildAt(savedState.position).setSelected(true);
        }
        currentPosition = savedState.position;
    }

    /**
     * hide BottomBar with animate
     */
    public void hide() {
        hide(true);
    }

    /**
     * show BottomBar with animate
     */
    public void show() {
        show(true);
    }

    /**
     * hide the BottomBar
     *
     * @param animate set false to hide without animate, or set true to hide with animate
     */
    public void hide(boolean animate) {
        this.translate(false, animate, false);
    }

    /**
     * show the BottomBar
     *
     * @param animate set false to show without animate, or set true to show with animate
     */
    public void show(boolean animate) {
        this.translate(true, animate, false);
    }

    /**
     * whether the BottomBar is visible
     *
     * @return true if visible, false if not
     */
    public boolean isBarVisible() {
        return visible;
    }

    /**
     * translate BottomBar if need
     *
     * @param show    show the BottomBar?
     * @param animate animate?
     * @param force   force to translate?
     */
    private void translate(final boolean show, final boolean animate, boolean force) {
        // force skips the already-in-this-state check. Only the deferred pre-draw retry passes it.
        if (visible != show || force) {
            visible = show;
            int yTranslation = getHeight();
            // A height of 0 means the bar has not been laid out yet. The translation is postponed
            // until just before the next draw, then retried with force using the measured height.
            if (yTranslation == 0 && !force) {
                ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver currentVto = getViewTreeObserver();
                            if (currentVto.isAlive()) {
                                // The listener removes itself first, so the retry runs only once.
                                currentVto.removeOnPreDrawListener(this);
                            }
                            translate(show, animate, true);
                            return true;
                        }
                    });
                    return;
                }
            }

            // Hiding moves the bar down by its full height, pushing it below its own bottom edge;
            // for example, a height of 150 px gives a translationY of 150. Showing returns it to
            // 0.
            int translationY = show ? 0 : yTranslation;
            if (animate) {
                animate()
                        .setInterpolator(interpolator)
                        .setDuration(ANIMATION_DURATION)
                        .translationY(translationY);
            } else {
                ViewCompat.setTranslationY(this, translationY);
            }
        }
    }

    public interface OnTabSelectedListener {

        void onTabUnselected(int position);

        void onTabSelected(int position, int prePosition);

        void onTabReselected(int position);

    }
}
