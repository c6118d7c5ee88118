/*
 * Reusable list screen built on BaseMvpFragment: a subclass supplies layouts, the RecyclerView,
 * item binding and click handling, and the fragment wires them into an anonymous BaseLceAdapter.
 * Data moves in a loop with the presenter. showLoading(refresh) asks the BasePagedPresenter for
 * page 1 or the next page, and the presenter answers through showList, which replaces or appends
 * rows and ends load-more on a short page. Pull-to-refresh is used only when setRefreshLayout has
 * been called before initData. The inflated root view and its ButterKnife binding are kept across
 * view recreation until onDestroy.
 */
package com.ellafen.zhengtong.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ellafen.common.utils.ListUtils;
import com.ellafen.zhengtong.utils.KeyValueViewHolder;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 自定义的 列表基类  PtrClassicRefreshLayout + RecyclerView
 * onCreateView 会复用已经创建过的view
 */
public abstract class BaseListFragment<M, P extends BasePagedPresenter<ListMvpView>>
        extends BaseMvpFragment<ListMvpView, P>
        implements ListMvpView<M> {


    /**
     * Cached root, so a recreated view reuses the first inflation with its list and adapter still
     * attached.
     */
    private View listRootView;
    private Unbinder listUnbinder;

    /**
     * The first inflated view is kept in listRootView and returned on every later call, so recreating
     * the view reuses the same instance with its list.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        if (listRootView != null) {
            view = listRootView;
        } else {
            view = inflater.inflate(getLayoutId(), container, false);
            // Runs only on the first inflation; later calls return the cached view without it.
            beforeInflate();
        }
        return view;
    }

    @Override
    protected void beforeInflate() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound once against the first view; because later views are that same instance, the
        // bindings stay valid.
        if (listUnbinder == null)
            listUnbinder = ButterKnife.bind(this, view);
        if (listRootView == null)
            listRootView = view;
    }

    private PtrClassicRefreshLayout refreshLayout;
    private BaseLceAdapter<M, KeyValueViewHolder> adapter;
    public BaseLceAdapter<M, KeyValueViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    protected void initData() {
        setupAdapter();
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    public boolean isLoadMoreEndVisible() {
        return true;
    }

    /**
     * Called from initData, so setRefreshLayout must already have run for pull-to-refresh to be
     * wired. getRecyclerView must return a view here.
     */
    protected void setupAdapter() {
        adapter = new BaseLceAdapter<M, KeyValueViewHolder>(getItemLayoutRes()) {
            @Override
            protected void convert(KeyValueViewHolder helper, M item) {
                convertItem(helper, item);
            }

            @Override
            public void initEmptyViews(TextView emptyMessageTextView, TextView emptyButton) {
                // refreshLayout is the fragment's field, read at the moment the adapter's
                // constructor calls this hook.
                bindEmptyView(emptyMessageTextView);
                if (refreshLayout != null)
                    refreshLayout.refreshComplete();
            }

            @Override
            protected ViewGroup.LayoutParams createLayoutParams() {
                return createItemLayoutParams();
            }

            protected void convertItem(KeyValueViewHolder helper, M item) {
                BaseListFragment.this.convertItem(helper, item);
            }
        };
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.bindToRecyclerView(recyclerView);

        // Only the adapter's setData reads this flag; showList below calls loadMoreEnd(false)
        // directly.
        adapter.setLoadMoreEndVisible(isLoadMoreEndVisible());
        if (isLoadMoreEnabled()) {
            adapter.setLoadMoreListener(new BaseLceAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // A load-more scroll asks for the next page: showLoading(false) makes the
                    // presenter advance pageNumber.
                    showLoading(false);
                }
            }, recyclerView);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item through the typed adapter field rather than the raw parameter, so
                // the callback gets an M.
                onItemClicked(view, BaseListFragment.this.adapter.getItem(position));

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                onItemChildClicked(view, BaseListFragment.this.adapter.getItem(position));
            }
        });
        if (refreshLayout!=null) {
            refreshLayout.setLastUpdateTimeRelateObject(this);
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    showLoading(true);//true 为 第一次加载
                }
            });
            // autoRefresh starts the refresh animation and fires onRefreshBegin, which requests
            // page 1; without a refresh layout page 1 is requested directly below.
            refreshLayout.autoRefresh();
        } else {
            showLoading(true);
        }
    }

    protected ViewGroup.LayoutParams createItemLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void onItemChildClicked(View view, M item) {

    }

    protected abstract void bindEmptyView(TextView emptyMessageTextView);

    protected abstract void convertItem(KeyValueViewHolder helper, M item);

    protected abstract void onItemClicked(View view, M item);

    @Override
    @NonNull
    protected abstract int getLayoutId();

    @NonNull
    protected abstract RecyclerView getRecyclerView();

    protected abstract int getItemLayoutRes();

    /**
     * 请求数据
     *
     * @param refresh 是否为刷新
     */
    @Override
    public void showLoading(boolean refresh) {
        // Only asks the presenter for data: true resets to page 1, false moves to the next page.
        getPresenter().requestData(refresh);
    }

    @Override
    protected void loadData() {
        super.loadData();
        getPresenter().requestData(true);
    }

    /**
     * 显示列表
     *
     * @param data
     * @param refresh 是否为刷新
     */
    @Override
    public void showList(List<M> data, boolean refresh) {
        // Every answer closes the shared LoadingDialog, and a refresh answer also stops the
        // pull-to-refresh animation.
        LoadingDialog.getInstance().hide();
        if (refresh) {
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
        }
        if (refresh) {
            // A refresh page that is null or has under 10 rows ends load-more before the rows are
            // set; e.g. 6 rows are shown with the end view and no further requests.
            if (data == null || data.size() < 10)
                getAdapter().loadMoreEnd(false);
            getAdapter().setNewData(data);
            View emptyView = getAdapter().getEmptyView();
            // For an empty or null first page the adapter's empty view is made visible explicitly.
            if (ListUtils.isEmpty(data) && emptyView != null)
                emptyView.setVisibility(View.VISIBLE);
        } else {
            // Next-page answers: 10 rows keep load-more open, fewer end it, and null or empty ends
            // it without adding anything. BasePagedPresenter sends null here when paging is
            // disabled. E.g. a page of 4 rows is appended and paging stops.
            if (!ListUtils.isEmpty(data)) {
                if(data.size()<10)
                    getAdapter().loadMoreEnd(false);
                else
                    getAdapter().loadMoreComplete();
                getAdapter().addData(data);
            } else
                getAdapter().loadMoreEnd(false);
        }
    }

    /**
     * setupAdapter reads this to choose between pull-to-refresh and a direct first request, and
     * the empty-view hook completes it, so set it before initData.
     */
    protected void setRefreshLayout(PtrClassicRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made once in onViewCreated; listRootView stays cached.
        if (listUnbinder != null) {
            listUnbinder.unbind();
            listUnbinder = null;
        }
    }

    /**
     * Starts clazz through an explicit Intent from the host activity, with no extras.
     */
    public void navigateTo(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        startActivity(intent);

    }
}
