/*
 * BaseCallback variant for session-bound calls. On a 401 it sends the user to login or to a
 * login-state change and clears the stored user, and it toasts the raw error body. Failures end in
 * onSuccess(null, null) through the overridden onRequestFailed, transport failures from
 * BaseCallback.onFailure included, so subclasses must accept a null call and bean.
 */
package com.ellafen.zhengtong.api;

import android.app.Activity;
import android.text.TextUtils;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.base.AppContext;
import com.ellafen.zhengtong.config.AppConfig;
import com.ellafen.zhengtong.utils.NavigationUtils;
import com.ellafen.zhengtong.utils.SessionManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public abstract class SessionCallback<T> extends BaseCallback<T> {

    public SessionCallback() {

    }
    public SessionCallback(boolean showErrorToast) {
        super(showErrorToast);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        AppConfig.startTime = response.headers().get("date");
        hideLoading();
        if (response.isSuccessful()) {
            onSuccess(call, response.body());
        } else if(response.code() < 500){
            String errorString = "请求失败,请检查网络";
            try {
                if (response.code() == 401) {
                    Activity activity = AppContext.getInstance().getCurrentActivity();
                    // 没有当前页面时只提示默认错误信息
                    if (activity == null) {
                        // Returning inside try still runs finally, so the default text is toasted
                        // and onRequestFailed runs, but the user is not cleared.
                        return;
                    }
                    if(SessionManager.getInstance().getUserInfo()==null){
                        NavigationUtils.redirectToLogin();
                    }else{
                        NavigationUtils.onLoginStateChanged(activity, true);
                    }
                    SessionManager.getInstance().clearUser();
                }
                // The body text is shown unparsed; if reading it fails, the default text stays.
                errorString = response.errorBody().string();
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
            } finally {
                if (showErrorToast && !TextUtils.isEmpty(errorString)) {
                    ToastUtils.showError(errorString);
                }
                onRequestFailed(response.code());
            }
        }
    }

    @Override
    public void onRequestFailed(int code){
        onSuccess(null,null);
    }

}
