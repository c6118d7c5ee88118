/*
 * Shows a modal overlay inside the activity's own view tree instead of a separate window. Builder
 * collects the content view, gravity, margins, offsets, backdrop color, animation side and
 * dismissal rules. create passes them to the constructor, which finds the activity's
 * android.R.id.content container and builds a WindowInsetsFrameLayout backdrop holding the
 * content. show adds that backdrop to the container, animates the content, wires item clicks and
 * notifies the StateListener, and dismiss plays the hide animation and removes the backdrop
 * afterwards. The dialog counts as showing while the backdrop has a parent, and the dismissing
 * flag stops another dismiss or toggle during the hide animation.
 */
package com.ellafen.zhengtong.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.ellafen.common.utils.KeyboardUtils;
import com.ellafen.common.utils.StatusBarUtils;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.widget.WindowInsetsFrameLayout;

/*
* 1.依然使用自定义的布局，和DialogFragment一样
* 2.实现点击弹窗外关闭
* 3.从底部、顶部、中间、右侧弹出
* 4.动画
* 5.更加动态的margin
* 6.处理点击事件
* 7.点击回退或点击弹窗外部的时候可以设置消失/dismiss
*
* */
public class PopupDialog {
    /**
     * Copied from the builder; a back-key release dismisses only when this and cancelable are both
     * true.
     */
    public boolean cancelOnBack;
    protected Animation hideAnimation;
    protected Animation showAnimation;
    /**
     * Set from the builder in setupViews; it gates both outside-tap and back-key dismissal.
     */
    public boolean cancelable;
    protected Context context;
    public View contentView;
    /**
     * The activity's android.R.id.content view; the backdrop is added to it and removed from it.
     */
    protected ViewGroup contentContainer;
    protected Builder builder;

    /**
     * Sets only the context; builder, dialogRoot and contentContainer stay null, so setup and show
     * depend on the Builder constructor path.
     */
    public PopupDialog(Context context) {
        this.context = context;
    }

    public PopupDialog(Builder builder) {
        this.builder = builder;
        this.context = builder.getContext();
        this.initFromBuilder();
    }

    protected void initFromBuilder() {
        // The builder's context must be an Activity, for this cast and for the decor-view lookup.
        Activity activity = (Activity) this.builder.getContext();
        this.itemClickListener = this.builder.getItemClickListener();
        this.dismissOnOutside = this.builder.isDismissOnOutside();
        this.cancelOnBack = this.builder.isCancelOnBack();
        this.contentContainer = activity.getWindow().getDecorView().findViewById(android.R.id.content);//寻找根布局中含有ID_ANDROID_CONTENT的View
        this.contentView = this.builder.getCustomView();
        this.dialogRoot = new WindowInsetsFrameLayout(this.context);
        // title_view is looked up in the activity's content; when it is found and the dialog is
        // not full screen, the backdrop starts below it.
        View titleView = this.contentContainer.findViewById(R.id.title_view);
        if (titleView != null && !this.builder.isFullScreen()) {
            // A bottom of 0 means the title view has not been laid out yet, so setup waits for the
            // first layout pass; until then contentView is not in dialogRoot and no animations
            // exist.
            if (titleView.getBottom() == 0) {
                ViewTreeObserver obs = titleView.getViewTreeObserver();
                obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Removed first, so setup runs once and not on every later layout.
                        titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The title's bottom becomes the backdrop's top margin; e.g. a bottom of
                        // 168 px gives createLayoutParams a top margin of 168.
                        PopupDialog.this.builder.setTopOffset(titleView.getBottom());
                        PopupDialog.this.setupViews();
                    }
                });
            } else {
                this.builder.setTopOffset(titleView.getBottom());
                this.setupViews();
            }
        } else {
            this.setupViews();
        }
    }

    private void setupViews() {
        // The backdrop fills the container minus the builder offsets and is tinted with the
        // backdrop color.
        this.dialogRoot.setLayoutParams(this.builder.createLayoutParams());
        this.dialogRoot.setBackgroundColor(this.builder.getBackgroundColor());
        this.dialogRoot.setId(R.id.dialog_root);
        // Focus is needed for keyListener to receive the back key; requestFocus here and in
        // attachView keeps it on the content.
        this.contentView.setFocusable(true);
        this.contentView.setFocusableInTouchMode(true);
        this.cancelable = this.builder.isCancelable();
        this.contentView.setOnKeyListener(this.keyListener);
        // dismissOnOutside is read at setup time, so the outside listener is attached only when it
        // was true at this point.
        if (this.dismissOnOutside) {
            this.dialogRoot.setOnClickListener(this.outsideClickListener);
        }

        // Content keeps the builder's own params object, with its gravity and margins, inside the
        // backdrop.
        this.contentView.setLayoutParams(this.builder.getLayoutParams());
        this.dialogRoot.addView(this.contentView);
        this.contentView.requestFocus();
        // A clickable content view consumes taps, so they do not reach the backdrop's outside
        // listener; it also means bindClickListener wires contentView only with listenAllChildren.
        this.contentView.setClickable(true);
        // The builder default of 0 matches none and gets the center animations.
        if (Gravity.BOTTOM == this.builder.getAnimationGravity()) {
            this.showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.dialog_bottom_in);
            this.hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.dialog_bottom_out);
        } else if (Gravity.TOP == this.builder.getAnimationGravity()) {
            this.showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.dialog_top_in);
            this.hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.dialog_top_out);
        } else if (Gravity.CENTER == this.builder.getAnimationGravity()) {
            this.showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.dialog_center_in);
            this.hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.dialog_center_out);
        } else if (Gravity.RIGHT == this.builder.getAnimationGravity() || Gravity.END == this.builder.getAnimationGravity()) {
            // RIGHT and END are different Gravity constants, so both pick the right-side slide.
            this.showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.right_in);
            this.hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.right_out);
        } else {
            this.showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.dialog_center_in);
            this.hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.dialog_center_out);
        }

    }

    public Context getContext() {
        return this.context;
    }

    private WindowInsetsFrameLayout dialogRoot;
    /**
     * Backdrop taps: attached only when dismissOnOutside, and dismisses only when cancelable.
     */
    private View.OnClickListener outsideClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (PopupDialog.this.cancelable) {
                PopupDialog.this.dismiss();
            }

        }
    };
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            switch (event.getAction()) {
                // The case falls through to the return, so only a handled back release is
                // consumed.
                case KeyEvent.ACTION_UP:
                    // Other keys, and the ACTION_DOWN of back, return false and pass on.
                    if (keyCode == KeyEvent.KEYCODE_BACK && PopupDialog.this.cancelOnBack && PopupDialog.this.cancelable) {
                        PopupDialog.this.dismiss();
                        result = true;
                    }
                default:
                    return result;
            }
        }
    };
    /**
     * True from the start of the hide animation until the posted removal runs; dismiss and toggle
     * ignore calls while it is set.
     */
    private boolean dismissing;
    private PopupDialog.ItemClickListener itemClickListener;
    private boolean dismissOnOutside;
    private PopupDialog.StateListener stateListener;


    /**
     * Stores the flag and, once the backdrop exists, sets its clickability; the outside listener
     * itself comes only from setupViews.
     */
    public void setDismissOnOutside(boolean dismissOnOutside) {
        this.dismissOnOutside = dismissOnOutside;
        if (this.dialogRoot != null) {
            this.dialogRoot.setClickable(dismissOnOutside);
        }

    }

    /**
     * Swaps the content inside dialogRoot; setupViews sets the new view up as the built one was.
     */
    public void setContentView(View contentView) {
        // contentView must already be set: the old view is detached before setupViews adds the new
        // one and applies params, listeners and animations again.
        this.dialogRoot.removeView(this.contentView);
        this.contentView = contentView;
        this.setupViews();
    }

    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated with no parent, so the XML root's layout_ attributes are dropped; setupViews
        // applies the builder's params instead.
        this.setContentView(View.inflate(this.context, layoutResID, null));
    }

    /**
     * Walks the tree depth first, children from last to first and then the view itself; nothing
     * happens without an itemClickListener.
     */
    private void bindClickListeners(View view) {
        if (this.itemClickListener != null && view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;

                for (int i = group.getChildCount() - 1; i >= 0; --i) {
                    this.bindClickListeners(group.getChildAt(i));
                }
            }

            this.bindClickListener(view);
        }

    }

    private void bindClickListener(View view) {
        // Only contentView and views with an id qualify; AdapterView is skipped because it throws
        // on setOnClickListener.
        if ((view == this.contentView || view.getId() != View.NO_ID) && !(view instanceof AdapterView)) {
            // Without listenAllChildren, views that are already clickable keep their own handling.
            // setOnClickListener makes a view clickable, so a view wired on one show is skipped on
            // the next but keeps its listener.
            if (this.builder.isListenAllChildren() || !view.isClickable()) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (PopupDialog.this.itemClickListener != null) {
                            PopupDialog.this.itemClickListener.onItemClick(PopupDialog.this, v);
                        }

                    }
                });
            }

        }
    }

    public void show() {
        // A show during the hide animation is skipped too, since the backdrop is still attached.
        if (!this.isShowing()) {
            this.attachView(this.dialogRoot);

            try {
                // The context is cast to Activity; any exception from hiding the keyboard is
                // printed and the dialog stays shown.
                KeyboardUtils.hideKeyboard((Activity) this.context);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public boolean isShowing() {
        // Attached means showing, including during the hide animation.
        return this.dialogRoot.getParent() != null;
    }

    public void removeDialogView() {
        // Posted removal with the same cleanup as the end of an animated dismiss, but it checks
        // neither isShowing nor dismissing.
        this.contentContainer.post(new Runnable() {
            public void run() {
                PopupDialog.this.contentContainer.removeView(PopupDialog.this.dialogRoot);
                PopupDialog.this.dismissing = false;
                if (PopupDialog.this.stateListener != null) {
                    PopupDialog.this.stateListener.onDismissed();
                }

            }
        });
    }

    public void dismiss() {
        // Calls while not showing, or during the hide animation, do nothing.
        if (!this.dismissing && this.isShowing()) {
            if (this.hideAnimation != null) {
                // Clears any running show animation so the hide animation starts at once.
                this.contentView.clearAnimation();
                this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // onAnimationEnd runs while the view tree is drawing, so the removal is
                        // posted to run afterwards.
                        PopupDialog.this.contentContainer.post(() -> {
                            PopupDialog.this.contentContainer.removeView(PopupDialog.this.dialogRoot);
                            PopupDialog.this.dismissing = false;
                            if (PopupDialog.this.stateListener != null) {
                                PopupDialog.this.stateListener.onDismissed();
                            }

                        });
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Set before the animation starts, so a toggle during it is ignored.
                this.dismissing = true;
                this.contentView.startAnimation(this.hideAnimation);
            } else {
                // Without a hide animation, removal and onDismissed happen synchronously.
                this.contentContainer.removeView(this.dialogRoot);
                this.dismissing = false;
                if (this.stateListener != null) {
                    this.stateListener.onDismissed();
                }
            }

        }
    }

    protected void attachView(View dialogView) {
        // Added last, so it draws above the activity's existing content in the container.
        this.contentContainer.addView(dialogView);
        if (this.showAnimation != null) {
            // Only the content animates; the tinted backdrop appears at once.
            this.contentView.startAnimation(this.showAnimation);
        }
        // Bound again on every show, so views added to the content since the last show also get
        // the listener.
        this.bindClickListeners(this.contentView);
        this.contentView.requestFocus();
        if (this.stateListener != null) {
            this.stateListener.onShown();
        }

    }

    public void toggle() {
        // Ignored mid-dismiss; otherwise it flips between dismiss and show.
        if (!this.dismissing) {
            if (this.isShowing()) {
                this.dismiss();
            } else {
                this.show();
            }
        }

    }

    /**
     * Returns this so it can be chained after create().
     */
    public PopupDialog setStateListener(PopupDialog.StateListener listener) {
        this.stateListener = listener;
        return this;
    }

    /**
     * Also a toggle: a showing dialog is dismissed instead. Otherwise the backdrop's top margin
     * becomes the anchor's bottom on screen, replacing any title offset; e.g. an anchor at 300 px
     * with height 120 px gives 420.
     */
    public void showBelow(View v) {
        if (this.isShowing()) {
            this.dismiss();
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Relies on setupViews having given the backdrop the FrameLayout params from
            // createLayoutParams.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.dialogRoot.getLayoutParams();
            params.topMargin = location[1] + v.getHeight();
            this.dialogRoot.setLayoutParams(params);
            this.show();
        }

    }

    public void showBelow(View v, int distance) {
        if (this.isShowing()) {
            this.dismiss();
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.dialogRoot.getLayoutParams();
            // Pulls the backdrop up by distance dp; e.g. top 300, height 120 and dpToPx(10) = 30
            // give a top margin of 390.
            params.topMargin = location[1] + v.getHeight() - StatusBarUtils.dpToPx(distance);
            this.dialogRoot.setLayoutParams(params);
            this.show();
        }

    }

    public <T extends View> T findViewById(@IdRes int id) {
        // Searches only inside the content view; the result type is inferred at the call site.
        return this.contentView.findViewById(id);
    }

    public interface StateListener {
        void onDismissed();

        void onShown();
    }

    public interface ItemClickListener {
        void onItemClick(PopupDialog dialog, View view);
    }

    public static class Builder {
        /**
         * The dialog's content; it must be set before create, since setupViews uses it directly.
         */
        protected View customView;
        private PopupDialog.ItemClickListener itemClickListener;
        /**
         * Stays 0 unless set; getAnimationGravity follows gravity only for -1.
         */
        private int animationGravity;
        private boolean fullScreen;
        private boolean listenAllChildren;
        private boolean cancelable = true;
        private int gravity = Gravity.CENTER;
        protected int backgroundColorRes = R.color.color_black_60;
        /**
         * Pixel margins for the backdrop in left, top, right, bottom order; the top entry is
         * overwritten with the title view's bottom unless full screen.
         */
        private final int[] offsets = new int[4];
        /**
         * Params of the content view; setGravity, setHeight and the margin setters change this
         * object in place.
         */
        private FrameLayout.LayoutParams layoutParams;
        private boolean dismissOnOutside = true;
        private boolean cancelOnBack = true;
        protected Context context;

        public Builder(Context context) {
            // Full-width, wrap-height, centered content.
            this.layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this.gravity);
            this.context = context;
        }

        public Context getContext() {
            return this.context;
        }

        public boolean isCancelable() {
            return this.cancelable;
        }

        public PopupDialog.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PopupDialog.Builder setCancelOnBack(boolean cancelOnBack) {
            this.cancelOnBack = cancelOnBack;
            return this;
        }

        public int getGravity() {
            return this.gravity;
        }

        /**
         * Keeps the gravity field and the content params in step; after setLayoutParams, later
         * calls change the new object.
         */
        public PopupDialog.Builder setGravity(int gravity) {
            this.gravity = gravity;
            this.layoutParams.gravity = gravity;
            return this;
        }

        /**
         * Height in pixels or a ViewGroup.LayoutParams constant, applied to the content view.
         */
        public PopupDialog.Builder setHeight(int height) {
            this.layoutParams.height = height;
            return this;
        }

        public View getCustomView() {
            return this.customView;
        }

        public PopupDialog.Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }


        public PopupDialog.Builder setItemClickListener(PopupDialog.ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public PopupDialog.Builder setOffsets(int left, int top, int right, int bottom) {
            this.offsets[0] = left;
            this.offsets[1] = top;
            this.offsets[2] = right;
            this.offsets[3] = bottom;
            return this;
        }

        public PopupDialog.Builder setTopOffset(int top) {
            this.offsets[1] = top;
            return this;
        }

        /**
         * Each value passes through StatusBarUtils.dpToPx before setting the content margins;
         * setMargins takes pixels as given.
         */
        public PopupDialog.Builder setMarginsDp(int left, int top, int right, int bottom) {
            left = StatusBarUtils.dpToPx(left);
            top = StatusBarUtils.dpToPx(top);
            right = StatusBarUtils.dpToPx(right);
            bottom = StatusBarUtils.dpToPx(bottom);
            this.layoutParams.setMargins(left, top, right, bottom);
            return this;
        }

        public PopupDialog.Builder setMargins(int left, int top, int right, int bottom) {
            this.layoutParams.setMargins(left, top, right, bottom);
            return this;
        }

        public PopupDialog.Builder inflateCustomView(@LayoutRes int layoutId) {
            this.customView = View.inflate(this.getContext(), layoutId, null);
            return this;
        }

        /**
         * Replaces the params object outright; gravity is not copied into it, and the gravity
         * field is not updated from it.
         */
        public PopupDialog.Builder setLayoutParams(FrameLayout.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public int getBackgroundColor() {
            // Resolved on each call from the stored color resource.
            return ContextCompat.getColor(this.getContext(), this.backgroundColorRes);
        }

        public PopupDialog.Builder setBackgroundColor(@ColorRes int backgroundColor) {
            this.backgroundColorRes = backgroundColor;
            return this;
        }

        public PopupDialog.ItemClickListener getItemClickListener() {
            return this.itemClickListener;
        }

        /**
         * Each call builds a new dialog; if setup waits for the title layout, builder changes made
         * before that pass still take effect.
         */
        public PopupDialog create() {
            return new PopupDialog(this);
        }

        public boolean isDismissOnOutside() {
            return this.dismissOnOutside;
        }

        public PopupDialog.Builder setDismissOnOutside(boolean dismissOnOutside) {
            this.dismissOnOutside = dismissOnOutside;
            return this;
        }

        public boolean isCancelOnBack() {
            return this.cancelOnBack;
        }

        public PopupDialog.Builder setAnimationGravity(int gravity) {
            this.animationGravity = gravity;
            return this;
        }

        public int getAnimationGravity() {
            // -1 means follow gravity; e.g. setGravity(Gravity.BOTTOM) with
            // setAnimationGravity(-1) picks the bottom slide animations.
            return this.animationGravity == -1 ? this.getGravity() : this.animationGravity;
        }

        public boolean isFullScreen() {
            return this.fullScreen;
        }

        public PopupDialog.Builder setFullHeight() {
            this.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        /**
         * Zeroes the top offset and makes initFromBuilder skip the title-view offset; a
         * setTopOffset call after this one still applies.
         */
        public PopupDialog.Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            if (fullScreen) {
                this.offsets[1] = 0;
            }

            return this;
        }

        public PopupDialog.Builder setItemClickListener(PopupDialog.ItemClickListener itemClickListener, boolean listenAllChildren) {
            this.itemClickListener = itemClickListener;
            this.listenAllChildren = listenAllChildren;
            return this;
        }

        public boolean isListenAllChildren() {
            return this.listenAllChildren;
        }

        /**
         * Same effect as setFullHeight: the content fills the backdrop's height.
         */
        public PopupDialog.Builder setMatchHeight() {
            this.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public FrameLayout.LayoutParams createLayoutParams() {
            // A new object on each call, so showBelow's topMargin change on the backdrop does not
            // reach the builder.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(this.offsets[0], this.offsets[1], this.offsets[2], this.offsets[3]);
            return params;
        }

        public FrameLayout.LayoutParams getLayoutParams() {
            // Returns the live object, so the content view and the builder share it.
            return this.layoutParams;
        }
    }
}
