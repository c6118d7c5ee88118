/*
 * Adds an empty/error overlay and paged loading to a BaseQuickAdapter. Construction inflates one
 * lce layout, lets the subclass fill the empty message and button through initEmptyViews, and
 * installs that layout as the adapter's empty view. Callers hand each page to setData. The
 * loadingMore flag, raised by the load-more callback, decides whether a page is appended or
 * replaces the list, and short or empty pages end load-more. The 10-item threshold matches the
 * page size BasePagedPresenter requests.
 */
package com.ellafen.zhengtong.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellafen.common.utils.ListUtils;
import com.ellafen.zhengtong.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @description <br> content / empty / error
 */
public abstract class BaseLceAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private View lceView;

    protected static final int STATE_CONTENT = 0;
    protected static final int STATE_EMPTY = 1;
    protected static final int STATE_ERROR = 2;

    private View emptyView;
    private View errorView;
    private View emptyButton;

    public BaseLceAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        initLceViews();
    }

    public BaseLceAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        initLceViews();
    }

    public BaseLceAdapter(@Nullable List<T> data) {
        super(data);
        initLceViews();
    }

    private boolean loadingMore;
    private LoadMoreListener loadMoreListener;

    private Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * Runs from every constructor, so a subclass's initEmptyViews is called before that subclass's
     * own fields and constructor body are initialized; inflation uses the AppContext context.
     */
    private void initLceViews() {
        lceView = View.inflate(getContext(), R.layout.layout_lce_view, null);
        emptyView = lceView.findViewById(R.id.lce_empty);
        errorView = lceView.findViewById(R.id.lce_error);
        emptyButton = lceView.findViewById(R.id.BtnEmpty);
        initEmptyViews(((TextView) emptyView), ((TextView) emptyButton));
        showState(STATE_CONTENT);
    }

    protected void showState(int state) {
        setViewVisible(errorView, state == STATE_ERROR);
        // The empty message and button show whenever their text is non-empty, whatever the state,
        // so the text initEmptyViews writes decides their visibility.
        setViewVisible(emptyView, !TextUtils.isEmpty(((TextView) emptyView).getText()));
        setViewVisible(emptyButton, !TextUtils.isEmpty(((TextView) emptyButton).getText()));
        setEmptyView(lceView);

    }

    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public abstract void initEmptyViews(TextView emptyMessageTextView, TextView emptyButton);

    private boolean loadMoreEndVisible = true;

    public void setLoadMoreListener(LoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        setOnLoadMoreListener(new RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Marks the next setData call as a load-more page, to be appended rather than
                // replace the list.
                loadingMore = true;
                if (loadMoreListener != null)
                    loadMoreListener.onLoadMore();
            }
        }, recyclerView);
    }

    public void setLoadMoreEndVisible(boolean visible) {
        loadMoreEndVisible = visible;
    }

    public void setData(List<T> datas) {
        LoadingDialog.getInstance().hide();
        if (loadingMore) {
            if (ListUtils.isEmpty(datas)) {
                // An empty load-more page ends paging; with loadMoreEndVisible true this passes
                // false, which the library takes as keeping the end view shown.
                loadMoreEnd(!loadMoreEndVisible);
            } else {
                loadMoreComplete();
                addData(datas);
            }
            loadingMore = false;
        } else {
            if (!ListUtils.isEmpty(datas)) {
                setNewData(datas);
                // A first page under 10 items means there are no more pages; e.g. 7 items are
                // shown and load-more ends at once, while exactly 10 leaves it open.
                if (datas.size() < 10)
                    loadMoreEnd(!loadMoreEndVisible);
            } else {
                // An empty first page still replaces the current rows before showState refreshes
                // the overlay.
                setNewData(datas);
                showState(STATE_EMPTY);
            }
        }
    }

    protected abstract ViewGroup.LayoutParams createLayoutParams();

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
