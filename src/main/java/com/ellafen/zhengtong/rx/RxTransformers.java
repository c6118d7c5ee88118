/*
 * Supplies a reusable stream transformer that runs subscription work on the io scheduler, delivers
 * results on the Android main thread, and ties the shared LoadingDialog to the stream's lifetime.
 */
package com.ellafen.zhengtong.rx;

import com.ellafen.zhengtong.base.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RxTransformers {

    /**
     * Works on io, delivers on the main thread, and shows the shared LoadingDialog from subscription
     * until the stream ends or is disposed.
     */
    public static <T> ObservableTransformer<T, T> withDefaultLoading() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Because doFinally sits after observeOn, completion or an error hides the dialog
                // on the main thread, while a dispose runs it on whichever thread disposes.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                // Runs when the downstream subscribes, on the thread that calls
                                // subscribe, not on io.
                                LoadingDialog.getInstance().show();
                            }
                        })
                        .doFinally(new Action() {
                            @Override
                            public void run() {
                                // doFinally fires once after onComplete, onError or dispose, so
                                // every path that showed the dialog also hides it.
                                LoadingDialog.getInstance().hide();
                            }
                        });
            }
        };
    }
}
