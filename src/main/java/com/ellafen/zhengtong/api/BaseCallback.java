/*
 * Retrofit callback base that turns every HTTP or transport outcome into either onSuccess or an
 * error toast plus onRequestFailed. onResponse records the server's Date header, hides the shared
 * loading dialog, then branches on isSuccessful. On failure it reads the error body as a
 * BaseResponse to pick the message. onFailure handles transport errors in the same way but always
 * reports code 500.
 */
package com.ellafen.zhengtong.api;

import android.text.TextUtils;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.base.AppContext;
import com.ellafen.zhengtong.base.BaseResponse;
import com.ellafen.zhengtong.base.LoadingDialog;
import com.ellafen.zhengtong.config.AppConfig;
import com.ellafen.zhengtong.receiver.NetworkReceiver;
import com.ellafen.zhengtong.utils.JsonUtils;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit回调基类,统一处理请求失败,网络异常,请求超时等错误
 */
public abstract class BaseCallback<T> implements Callback<T> {
    //  是否显示错误提示    默认开启
    protected boolean showErrorToast = true;

    public BaseCallback() {

    }

    public BaseCallback(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    /**
     * 请求成功,处理相应逻辑
     */
    public abstract void onSuccess(Call<T> call, T bean);

    /**
     * Runs for every HTTP response, including errors. Loading is hidden before the outcome is
     * handled. Every unsuccessful code gets the error toast and onRequestFailed.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Overwritten on every response, including errors; it becomes null when the server sends
        // no Date header.
        AppConfig.startTime = response.headers().get("date");
        hideLoading();
        if (response.isSuccessful()) {
            onSuccess(call, response.body());
        } else {
            String errorString = "请求失败,请检查网络";
            try {
                // If reading or parsing the error body throws, errorString keeps its default and
                // the finally block still toasts it and calls onRequestFailed.
                BaseResponse baseResponse = JsonUtils.fromJson(response.errorBody().string(), BaseResponse.class);
                if (baseResponse != null && !TextUtils.isEmpty(baseResponse.message)) {
                    errorString = baseResponse.message;
                } else {
                    errorString = "请求失败,请检查网络";
                }
                // A 401 keeps the server's message but logs out. A 404 or 500 replaces even a
                // server message, so a 404 body carrying message "X" still toasts the fixed 404
                // text.
                if (response.code() == 401) {
                    AppContext.getInstance().logout();
                } else {
                    if (response.code() == 404) {
                        errorString = "页面不存在或已被删除";
                    } else if (response.code() == 500) {
                        errorString = "服务器异常";
                    }
                }
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
            } finally {
                // The toast shows only when showErrorToast is set, but onRequestFailed runs either
                // way.
                if (showErrorToast && !TextUtils.isEmpty(errorString)) {
                    ToastUtils.showToast(errorString);
                }
                onRequestFailed(response.code());
            }
        }

    }
    public void onRequestFailed(int code){

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A cancelled call does nothing, not even hiding the loading dialog.
        if(!call.isCanceled()){
            t.printStackTrace();
            hideLoading();

            // ConnectException is a subclass of SocketException, so it must be tested first to get
            // its own text. One of these toasts and the offline toast below can both appear for a
            // single failure.
            if (t instanceof ConnectException) {
                ToastUtils.showError("连接失败");
            } else if (t instanceof SocketException || t instanceof SocketTimeoutException) {
                ToastUtils.showError("请求超时");
            } else if (t instanceof IllegalStateException) {
                ToastUtils.showError("解析异常");
            }

            if (!NetworkReceiver.isNetworkConnected(AppContext.getInstance().getCurrentActivity())) {
                ToastUtils.showError("网络连接异常，请检查您的网络");
            }
            onRequestFailed(500);
        }
    }

    public void hideLoading(){
               LoadingDialog.getInstance().hide();
    }
}
