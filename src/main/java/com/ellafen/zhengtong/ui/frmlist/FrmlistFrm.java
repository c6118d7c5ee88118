/*
 * Shows a pull-to-refresh list of BannerBean rows in a fragment whose paging and adapter live in
 * BaseListFragment; this class supplies the layouts, the bound views, a row binder and a click
 * handler. FrmlistPresenter builds each page and pushes it to the base list through showList, and
 * a tap on a row shows a toast and then opens ListAct.
 */
package com.ellafen.zhengtong.ui.frmlist;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseListFragment;
import com.ellafen.zhengtong.bean.BannerBean;
import com.ellafen.zhengtong.ui.actlist.ListAct;
import com.ellafen.zhengtong.utils.KeyValueViewHolder;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import org.jetbrains.annotations.NotNull;

public class FrmlistFrm extends BaseListFragment implements FrmlistView {
    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicRefreshLayout ptrFrameLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected void convertItem(KeyValueViewHolder holder, Object data) {
        // The cast assumes every item the base list holds is a BannerBean, as FrmlistPresenter
        // supplies; any other type fails here with ClassCastException.
        bindBannerItem(holder, (BannerBean) data);
    }

    @NonNull
    @Override
    protected int getLayoutId() {
        return R.layout.frm_list;
    }

    @NotNull
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @NonNull
    @Override
    protected RecyclerView getRecyclerView() {
        // Registers the refresh layout as a side effect each time the base asks for the list view,
        // so both views must already be bound when it does.
        setRefreshLayout(ptrFrameLayout);
        return recyclerView;
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_two;
    }

    /**
     * Left empty, so the error view keeps whatever the layout gives it.
     */
    @Override
    protected void bindEmptyView(TextView errorView) {
    }

    protected void bindBannerItem(KeyValueViewHolder holder, BannerBean bean) {
        // The title is a fixed prefix followed by the bean's picture string; tv_title must exist
        // in item_two.
        holder.setText(R.id.tv_title, "张三" + bean.picture);
    }

    @Override
    protected void onItemClicked(View view, Object item) {
        BannerBean bean = (BannerBean) item;
        onBannerClick(view, bean);
    }

    protected void onBannerClick(View view, BannerBean bean) {
        ToastUtils.show(bean.picture);
        // The toast shows the bean's picture string before ListAct opens from the host activity.
        startActivity(new Intent(getActivity(), ListAct.class));
    }

    @NotNull
    public FrmlistPresenter newPresenter() {
        // Builds a new presenter on each call and gives it this fragment as its FrmlistView.
        return new FrmlistPresenter(this);
    }
}
