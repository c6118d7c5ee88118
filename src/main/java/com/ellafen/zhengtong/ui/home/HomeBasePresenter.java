/*
 * Empty presenter base that ties the home view to the lifecycle presenter.
 */
package com.ellafen.zhengtong.ui.home;

import com.ellafen.zhengtong.base.LifecyclePresenter;

public class HomeBasePresenter extends LifecyclePresenter<HomeView> {
}
