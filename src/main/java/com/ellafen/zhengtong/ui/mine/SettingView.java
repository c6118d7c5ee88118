package com.ellafen.zhengtong.ui.mine;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Profile update results.
 */
public interface SettingView extends MvpView {

    /**
     * Called after a successful update, following showSettingState(true).
     */
    void onUpdateFinished();

    void showSettingState(boolean success);
}
