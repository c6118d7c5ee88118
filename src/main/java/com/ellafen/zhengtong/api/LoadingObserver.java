/*
 * Observer for plain values. It shows the shared loading dialog while subscribed and passes each
 * emitted value to onSuccess, while errors still get ErrorObserver's toast before the dialog is
 * hidden.
 */
package com.ellafen.zhengtong.api;

import com.ellafen.zhengtong.base.LoadingDialog;

public abstract class LoadingObserver<T> extends ErrorObserver<T> {

    /**
     * The only constructor sets it, so the initializer is always replaced.
     */
    private boolean loadingEnabled = true;

    public LoadingObserver(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        super.onSubscribe(d);
        // The dialog is shown here and hidden in onComplete or onError. With loadingEnabled
        // false neither happens.
        if(loadingEnabled){
            LoadingDialog.getInstance().show();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (loadingEnabled) {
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

    @Override
    public void onNext(T t) {
        // Every onNext reaches onSuccess, so a stream emitting several values calls it several
        // times.
        onSuccess(t);
    }

    private void dispatchError(ApiException t) {
        if (!interceptError(t)) {
            super.onError(t);
        }
    }

    protected boolean interceptError(ApiException t) {
        return false;
    }

    public abstract void onSuccess(T data);

}
