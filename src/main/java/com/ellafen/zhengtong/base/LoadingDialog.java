/*
 * Singleton full-screen loading overlay, placed on the content view of whichever activity
 * AppContext reports as current. show builds the overlay once, sets the tips text and moves the
 * overlay into the current activity; with a positive delay it also schedules its own hide. hide
 * cancels pending callbacks and removes the overlay 200 ms later. All state lives in the single
 * instance and its Handler.
 */
package com.ellafen.zhengtong.base;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellafen.zhengtong.R;

public class LoadingDialog implements View.OnClickListener {

    private ViewGroup contentView;
    private FrameLayout loadingView;
    private TextView tipsView;
    private static final LoadingDialog instance = new LoadingDialog();
    /**
     * Removes the overlay from the content view it was last added to. It is kept as a field so
     * show can cancel a pending removal.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (contentView != null && loadingView != null) {
                contentView.removeView(loadingView);
            }
        }
    };

    private Handler handler = new Handler();

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        return instance;
    }

    public void show() {
        show(0, "");
    }

    public void show(String tips) {
        show(0, tips);
    }

    public void show(long delay) {
        show(delay, "");
    }

    public void show(long delay, @StringRes int resId) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        final String tips = activity.getString(resId);
        show(delay, tips);
    }

    public void show(long delay, final String tips) {
        // A negative delay means hide instead of show.
        if (delay < 0) {
            hide();
            return;
        }
        // Cancels a dismiss queued by an earlier hide, so it cannot remove the overlay that is
        // about to be shown.
        handler.removeCallbacks(dismissTask);
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        if (loadingView == null) {
            loadingView = new FrameLayout(activity);
            loadingView.setLayoutParams(createLayoutParams());
            loadingView.setId(R.id.dialog_root);
            View view = View.inflate(activity, R.layout.layout_loading, null);
            tipsView = view.findViewById(R.id.tv_loading_tips);
            loadingView.addView(view);
            // Clickable with an empty listener, so touches are consumed and never reach the views
            // under the overlay.
            loadingView.setClickable(true);
            loadingView.setOnClickListener(this);
        }
        tipsView.setText(tips);
        // Detaches the overlay from any previous parent, possibly another activity's content view,
        // before adding it here.
        if (loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        contentView.addView(loadingView);
        // For example, show(3000, tips) calls hide after 3 s, and the overlay is removed 200 ms
        // after that.
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, delay);
        }
    }

    public void hide() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(dismissTask, 200);
    }

    private ViewGroup.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
    }
}
