package com.ellafen.zhengtong.base;

/**
 * The list view contract of BaseLCEAct screens; it adds nothing to ListMvpView.
 */
public interface BaseListMvpView<T> extends ListMvpView<T> {
}
