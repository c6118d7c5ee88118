package com.ellafen.zhengtong.base;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public abstract class PresenterFragment extends BaseMvpFragment {
    public MvpPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * Returns a new MvpBasePresenter on each call. providePresenter delegates here, so subclasses
     * override this.
     */
    public MvpBasePresenter<MvpView> createPresenter() {
        return new MvpBasePresenter<MvpView>();
    }
}
