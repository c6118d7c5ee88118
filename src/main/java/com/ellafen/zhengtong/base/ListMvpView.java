package com.ellafen.zhengtong.base;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

/**
 * View contract for screens that show a list of M, with an optional load-more button.
 */
public interface ListMvpView<M> extends MvpView {
    /**
     * 显示或隐藏加载进度条
     *
     * @param show
     */
    void showLoading(boolean show);

    /**
     * 设置数据
     *
     * @param list
     * @param showLoadMoreBtn 是否显示加载更多按钮
     */
    void showList(List<M> list, boolean showLoadMoreBtn);
}
