package com.ellafen.zhengtong.base;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.c_2;

public abstract class PresenterFragment extends BaseMvpFragment {
    @Override
    public MvpPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * Returns a new c_2 on each call. providePresenter delegates here, so subclasses override
     * this.
     */
    public c_2<MvpView> createPresenter() {
        return new c_2<MvpView>();
    }
}
