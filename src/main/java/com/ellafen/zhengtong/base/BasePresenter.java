package com.ellafen.zhengtong.base;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Presenter bound of BaseMvpAct; LifecyclePresenter implements it.
 */
public interface BasePresenter<V extends MvpView> extends MvpPresenter<V> {
}
