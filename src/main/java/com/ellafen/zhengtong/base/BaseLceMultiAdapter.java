/*
 * Multi-view-type counterpart of BaseLceAdapter. The constructor maps each varargs position to a
 * layout, swaps in CustomLoadMoreView and installs the same inflated empty/error layout as the
 * empty view. Its showState also drives the shared LoadingDialog, showing it for STATE_CONTENT and
 * hiding it for other states, and construction calls showState(STATE_CONTENT), so the dialog is
 * open once the adapter is built. getItem and getItemAt give typed access over the raw superclass.
 */
package com.ellafen.zhengtong.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ellafen.zhengtong.R;
import com.ellafen.common.utils.ListUtils;
import com.ellafen.zhengtong.widget.CustomLoadMoreView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * @description <br> content / empty / error
 */
public abstract class BaseLceMultiAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter {
    private View lceView;

    protected static final int STATE_CONTENT = 0;
    protected static final int STATE_EMPTY = 1;
    protected static final int STATE_ERROR = 2;

    private View emptyView;
    private View errorView;
    private View emptyButton;

    /**
     * Highest item type index when two or more layouts are given, otherwise -1; e.g. three layouts
     * give types 0, 1 and 2, and lastItemType 2.
     */
    public int lastItemType;

    @Nullable
    @Override
    public Object getItem(int position) {
        // Goes through getItemAt, which calls super.getItem, so this override does not recurse.
        return getItemAt(position);
    }

    public BaseLceMultiAdapter(@Nullable List<T> data, int... itemTypes) {
        super(data);
        for (int i = 0; i < itemTypes.length; i++) {
            // The item type is the array position: type 0 uses the first layout passed, type 1 the
            // second, and so on, so entities must return these indices from getItemType.
            addItemType(i, itemTypes[i]);
        }
        if (itemTypes.length <= 1)
            lastItemType = -1;
        else
            lastItemType = itemTypes.length - 1;
        setLoadMoreView(new CustomLoadMoreView());
        setHeaderFooterEmpty(true, false);
        initLceViews();
    }

    public BaseLceMultiAdapter(int... itemTypes) {
        this(null, itemTypes);
    }

    private boolean loadingMore;
    private LoadMoreListener loadMoreListener;

    private Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * Empty hook called during construction, before subclass fields are initialized; an override
     * that writes text into the message or button makes them visible in showState.
     */
    public void initEmptyViews(TextView emptyMessageTextView, TextView emptyButton) {

    }

    private void initLceViews() {
        lceView = View.inflate(getContext(), R.layout.layout_lce_view, null);
        emptyView = lceView.findViewById(R.id.lce_empty);
        errorView = lceView.findViewById(R.id.lce_error);
        emptyButton = lceView.findViewById(R.id.BtnEmpty);
        initEmptyViews(((TextView) emptyView), ((TextView) emptyButton));
        showState(STATE_CONTENT);
    }

    protected void showState(int state) {
        if (state == STATE_CONTENT)
            LoadingDialog.getInstance().show();
        else
            LoadingDialog.getInstance().hide();
        setViewVisible(errorView, state == STATE_ERROR);
        setViewVisible(emptyView, !TextUtils.isEmpty(((TextView) emptyView).getText()));
        setViewVisible(emptyButton, !TextUtils.isEmpty(((TextView) emptyButton).getText()));
        setEmptyView(lceView);
    }

    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean loadMoreEndVisible = true;

    public void setLoadMoreListener(LoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        setOnLoadMoreListener(new RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadingMore = true;
                if (loadMoreListener != null)
                    loadMoreListener.onLoadMore();
            }
        }, recyclerView);
    }

    public void setLoadMoreEndVisible(boolean visible) {
        loadMoreEndVisible = visible;
    }

    /**
     * Hides the LoadingDialog that construction opened. Any non-empty list ends loading more at
     * once, so one page is shown; loadingMore is never read here.
     */
    public void setData(List<T> datas) {
        LoadingDialog.getInstance().hide();
        setNewData(datas);
        if (!ListUtils.isEmpty(datas)) {
            loadMoreEnd(!loadMoreEndVisible);
        } else {
            showState(STATE_EMPTY);
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    @Nullable
    public T getItemAt(int position) {
        // Unchecked cast, because the raw superclass holds items as Object and each is taken to be
        // a T.
        return (T) super.getItem(position);
    }
}
