/*
 * A pull-to-refresh list screen of BannerBean rows, built on BaseLCEAct. This class supplies the
 * layout ids, the RecyclerView, the row binding and the row click action. ListPresenter produces
 * the pages.
 */
package com.ellafen.zhengtong.ui.actlist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseLCEAct;
import com.ellafen.zhengtong.bean.BannerBean;
import com.ellafen.zhengtong.utils.KeyValueViewHolder;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;

public class ListAct extends BaseLCEAct<BannerBean> implements ListMvpView {
    /**
     * Filled in by ListAct_ViewBinding from the ids named here.
     */
    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicRefreshLayout ptrFrameLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_list;
    }

    @NonNull
    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_two;
    }

    @Override
    protected void bindTitle(KeyValueViewHolder holder, BannerBean item) {
        // Each row's title is a fixed prefix followed by the item's picture string.
        holder.setText(R.id.tv_title,"张三"+item.picture);
    }

    /**
     * Empty, so the title keeps whatever the layout gives it.
     */
    @Override
    protected void initTitle(TextView tvTitle) {

    }

    @Override
    protected void showToast(View view, BannerBean item) {
        // A row tap shows the item's picture string as a toast.
        ToastUtils.show(item.picture);
    }

    @NonNull
    @Override
    public ListPresenter createPresenter() {
        return new ListPresenter(this);
    }
}
