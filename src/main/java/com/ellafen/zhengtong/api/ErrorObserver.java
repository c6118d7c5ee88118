/*
 * RxJava observer that ignores values and completion and turns any error into at most one toast.
 * handleError picks a message by exception type, and getHttpErrorMessage maps HTTP status codes.
 * Subclasses reuse it through onError or handleError.
 */
package com.ellafen.zhengtong.api;

import android.net.ParseException;
import android.text.TextUtils;

import io.reactivex.Observer;

import com.ellafen.common.widget.ToastUtils;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ErrorObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        handleError(e);
    }

    @Override
    public void onComplete() {

    }


    public  void handleError(Throwable e){
        // Kept for any exception type not matched below, ConnectException included.
        String tip = "服务器异常，请稍后重试";
        if (e instanceof UnknownHostException) {
            tip = "网络不可用";
        } else if (e instanceof SocketTimeoutException) {
            tip = "请求网络超时";
        } else if (e instanceof HttpException){
            tip = getHttpErrorMessage((HttpException) e);
        } else if (e instanceof JsonParseException || e instanceof ParseException || e instanceof JSONException
                || e instanceof JsonIOException) {
            tip = "数据解析错误";
        } else if(e instanceof ApiException){
            // An ApiException with a null or empty message leaves tip empty, so the check below
            // shows no toast.
            tip = ((ApiException) e).getMessage();
        }
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils.showErrorMessage(tip);
        }

    }

    private String getHttpErrorMessage(HttpException e) {
        // Codes other than 500, 404, 403 and 307 keep the response's reason phrase. A 401, for
        // example, shows that phrase, or no toast if it is empty.
        String msg = e.message();
        if (e.code() == 500) {
            msg = "服务器发生错误";
        } else if (e.code() == 404) {
            msg = "请求地址不存在";
        } else if (e.code() == 403) {
            msg = "请求被服务器拒绝";
        } else if (e.code() == 307) {
            msg = "请求被重定向到其他页面";
        }
        return msg;
    }
}
