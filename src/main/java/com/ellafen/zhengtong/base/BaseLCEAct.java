/*
 * Builds a paged list screen: setupAdapter wires a BaseLceAdapter to the subclass's RecyclerView,
 * pull-to-refresh asks for page 1 through showLoading(true), and reaching the list end asks for
 * the next page through showLoading(false). showLoading routes each request to the presenter,
 * whose answer arrives in showList, which replaces or extends the data and closes the refresh and
 * load-more states. Subclasses supply the item layout and fill in the hooks, any of which may be
 * left empty.
 */
package com.ellafen.zhengtong.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellafen.common.utils.ListUtils;
import com.ellafen.zhengtong.utils.KeyValueViewHolder;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * Activity counterpart of BaseListFragment: a RecyclerView with a BaseLceAdapter, optional
 * PtrClassicRefreshLayout and paging through BasePagedPresenter.
 */
public abstract class BaseLCEAct<T> extends BaseMvpAct<BaseListMvpView<T>, BasePagedPresenter<BaseListMvpView<T>>>
        implements BaseListMvpView<T> {

    /**
     * Null unless setRefreshLayout ran, which is why every use checks it first.
     */
    private PtrClassicRefreshLayout refreshLayout;
    private BaseLceAdapter<T, KeyValueViewHolder> adapter;
    /**
     * While false, requests are answered with an empty page instead of reaching the presenter.
     */
    private boolean loadEnabled = true;

    public BaseLceAdapter<T, KeyValueViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    protected void initViews() {
        setupAdapter();
    }

    /**
     * setRefreshLayout must be called before this (at the latest from getRecyclerView) for
     * pull-to-refresh; without it page 1 is requested directly.
     */
    protected void setupAdapter() {
        adapter = new BaseLceAdapter<T, KeyValueViewHolder>(getItemLayoutId()) {
            // Each row is filled through the bindTitle hook, and so by default through bindItem.
            @Override
            protected void convert(KeyValueViewHolder helper, T item) {
                bindTitle(helper, item);
            }

            @Override
            public void initEmptyViews(TextView emptyMessageTextView, TextView emptyButton) {
                // The pull header is also closed here, when the empty view is set up.
                initTitle(emptyMessageTextView);
                if (refreshLayout != null)
                    refreshLayout.refreshComplete();
            }

            @Override
            protected ViewGroup.LayoutParams createLayoutParams() {
                // The empty view fills the whole list area rather than wrapping its content.
                return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
        // A subclass must return its list from getRecyclerView or initRecyclerView; the default
        // chain yields null.
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setLoadMoreListener(new BaseLceAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page, which showList then appends.
                showLoading(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // position indexes the adapter's data, so the clicked row's item is handed to the
                // hook.
                showToast(view, adapter.getItem(position));
            }
        });
        if (refreshLayout != null) {
            refreshLayout.setLastUpdateTimeRelateObject(this);
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    showLoading(true);
                }
            });
            // autoRefresh shows the header and fires onRefreshBegin, so the first page also
            // arrives through showLoading(true).
            refreshLayout.autoRefresh();
        } else {
            showLoading(true);
        }
    }

    // ListAct and MeetingSearchAct name the same hooks differently; each first-named hook
    // defaults to the second: getRecyclerView/initRecyclerView, bindTitle/bindItem,
    // initTitle/clearInput (empty view), showToast/handleItemClick (item click).

    protected RecyclerView getRecyclerView() {
        return initRecyclerView();
    }

    protected RecyclerView initRecyclerView() {
        return null;
    }

    protected void bindTitle(KeyValueViewHolder holder, T item) {
        bindItem(holder, item);
    }

    protected void bindItem(KeyValueViewHolder holder, T item) {
    }

    protected void initTitle(TextView emptyMessageTextView) {
        clearInput(emptyMessageTextView);
    }

    protected void clearInput(TextView emptyMessageTextView) {
    }

    protected void showToast(View view, T item) {
        handleItemClick(view, item);
    }

    protected void handleItemClick(View view, T item) {
    }

    protected abstract int getItemLayoutId();

    /**
     * Only requests made after this call see the new value; nothing is reloaded.
     */
    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
    }

    /**
     * 请求数据
     *
     * @param refresh 是否为刷新
     */
    public void loadData(boolean refresh) {
        // Same path as showLoading, for callers outside the adapter and refresh wiring.
        showLoading(refresh);
    }

    /**
     * With loading disabled the request ends at once, as BasePagedPresenter does with paging off.
     */
    @Override
    public void showLoading(boolean refresh) {
        // With loading off, a refresh ends as an empty list with its empty view, and a load-more
        // simply ends.
        if (loadEnabled)
            getPresenter().requestData(refresh);
        else
            showList(null, refresh);
    }

    /**
     * 显示列表
     *
     * @param refresh 是否为刷新
     */
    @Override
    public void showList(List<T> data, boolean refresh) {
        // Every answer closes the loading dialog, whether it is a refresh or a further page.
        LoadingDialog.getInstance().hide();
        if (refresh) {
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
            // Replaces the data, so a refresh drops every page loaded before.
            getAdapter().setNewData(data);
            // A page under 10 items (BasePagedPresenter's page size) is the last one.
            if (data == null || data.size() < 10)
                getAdapter().loadMoreEnd(false);
            View emptyView = getAdapter().getEmptyView();
            // The empty view only appears when the adapter has one; a null list counts as empty.
            if (ListUtils.isEmpty(data) && emptyView != null)
                emptyView.setVisibility(View.VISIBLE);
        } else {
            if (!ListUtils.isEmpty(data)) {
                // A further page of 10 keeps load-more open; one of 4 ends it, and its items are
                // still added.
                if (data.size() < 10)
                    getAdapter().loadMoreEnd(false);
                else
                    getAdapter().loadMoreComplete();
                getAdapter().addData(data);
            } else
                getAdapter().loadMoreEnd(false);
        }
    }

    /**
     * Takes effect only when called before setupAdapter reads it.
     */
    protected void setRefreshLayout(PtrClassicRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }
}
