/*
 * Observer for ApiResponse envelopes. Each value is cast and unpacked in handleResult: success
 * goes to onSuccess and onResultReceived, and failure becomes an ApiException. It shows and hides
 * the shared loading dialog in the same way as LoadingObserver.
 */
package com.ellafen.zhengtong.api;

import com.ellafen.zhengtong.base.ApiResponse;
import com.ellafen.zhengtong.base.LoadingDialog;
import com.ellafen.zhengtong.utils.NavigationUtils;

public abstract class ResultObserver<T> extends ErrorObserver{

    private boolean loadingEnabled = true;
    @Override
    public void onNext(Object o) {
        handleResult((ApiResponse<T>) o);
    }

    public ResultObserver(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        super.onSubscribe(d);
        if(loadingEnabled){
            LoadingDialog.getInstance().show();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if(loadingEnabled) {
            LoadingDialog.getInstance().hide();
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (loadingEnabled) {
            LoadingDialog.getInstance().hide();
        }
    }

    public void handleResult(ApiResponse<T> response) {
        if (response.isSuccess()) {
            onSuccess(response.getData());
            // Runs after onSuccess and receives the full envelope.
            onResultReceived(response);
        } else {
            // Compared against statusText, not an HTTP code. After the login redirect the error is
            // still dispatched.
            if("401".equalsIgnoreCase(response.getStatusText())){
                NavigationUtils.redirectToLogin();
            }
            dispatchError(new ApiException(response.getStatusText(), response.getMessage()));
        }
    }

    private void dispatchError(ApiException t) {
        if (!interceptError(t)) {
            // super.onError here is ErrorObserver's, so this toasts the message without hiding the
            // loading dialog; the dialog stays until onComplete or onError.
            super.onError(t);
        }
    }

    protected boolean interceptError(ApiException t) {
        return false;
    }

    public void onResultReceived(ApiResponse<T> response){

    }


    public abstract void onSuccess(T data);
}
