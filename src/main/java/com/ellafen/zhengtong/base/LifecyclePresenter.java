/*
 * Mosby presenter that is also an Architecture Components LifecycleOwner, so observers can bind to
 * the presenter's own lifecycle. Attaching a view moves the registry to CREATED and detaching
 * moves it to DESTROYED. Nothing here moves it to STARTED or RESUMED.
 */
package com.ellafen.zhengtong.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public class LifecyclePresenter<V extends MvpView> extends MvpBasePresenter<V> implements LifecycleOwner, BasePresenter<V> {

    protected final String tag = getClass().getSimpleName();

    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        // The state is marked after super, so the view is already attached when lifecycle
        // observers are notified.
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    public V getAttachedView() {
        return getView();
    }
}
