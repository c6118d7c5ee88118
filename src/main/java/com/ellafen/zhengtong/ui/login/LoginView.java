/*
 * Callbacks the login presenter uses to return the SMS token and login success.
 */
package com.ellafen.zhengtong.ui.login;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface LoginView extends MvpView {
    void showSmsToken(String token);
    void onLoginSuccess();
}
