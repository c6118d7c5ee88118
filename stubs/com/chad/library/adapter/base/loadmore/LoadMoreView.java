// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): only the members
// this app calls, written from its callers.
package com.chad.library.adapter.base.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The "load more" row at the end of a BaseQuickAdapter list. A subclass names its layout and the
 * three views in it: loading, load failed, and no more data. The adapter moves the row through its
 * states and convert shows the one view that fits.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /** Shows the view of the current status in the row's holder. */
    public void convert(BaseViewHolder holder) {
        visible(holder, getLoadingViewId(), loadMoreStatus == STATUS_LOADING);
        visible(holder, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        visible(holder, getLoadEndViewId(), loadMoreStatus == STATUS_END);
    }

    private void visible(BaseViewHolder holder, int viewId, boolean visible) {
        if (viewId != 0) {
            View view = holder.getView(viewId);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Whether the row disappears (instead of showing "no more data") when loading has ended. */
    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        return getLoadEndViewId() == 0 || loadMoreEndGone;
    }

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    /** 0 when the layout has no "no more data" view: the row then disappears at the end. */
    @IdRes
    protected abstract int getLoadEndViewId();
}
