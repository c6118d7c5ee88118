/*
 * Loads a meeting's ASR results page by page over the HTTP API and streams single new results from
 * a STOMP topic, handing both to an AiAsrView. setMeetingId must run before attach, because attach
 * subscribes at once and builds the topic name from meetingId. The page counter and refresh flag
 * are shared between reloadFirstPage and each response. The response moves the page forward only
 * when data arrived. Both paths check getView(), so nothing is shown once the view is gone.
 */
package com.ellafen.zhengtong.ui.audio_live.ai;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.ellafen.zhengtong.bean.AiBean;
import com.ellafen.zhengtong.utils.JsonUtils;

import java.util.ArrayList;

import retrofit2.Call;

import ua.naiksoftware.stomp.StompClient;

class AiAsrPresenter extends LifecyclePresenter<AiAsrView> {

    private String meetingId;
    /**
     * Sent with every page request, and also picks the view call: true replaces the list through
     * showPage and false appends through appendPage.
     */
    private boolean refresh = true;
    /**
     * Next page to request; reset to 1 by reloadFirstPage and advanced only after a non-empty
     * response.
     */
    private int page = 1;
    private int pageSize = 10;
    private StompClient stompClient;
    private CompositeDisposable disposables;


    public void attach(StompClient stompClient, CompositeDisposable disposables) {
        this.stompClient = stompClient;
        this.disposables = disposables;
        connectStomp();
    }

    /**
     * The argument sets the refresh field, while the view always receives true as its flag.
     */
    public void reloadFirstPage(boolean isRefresh) {
        this.refresh = isRefresh;
        page = 1;
        loadPage(true);

    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }


    protected void loadPage(final boolean isRefresh) {
        Api.getInstanceService().getAsrResultPage(meetingId, page, pageSize, "", refresh)
                .enqueue(new BaseCallback<AiBean.AsrResultPageBean>() {
                    @Override
                    public void onSuccess(Call<AiBean.AsrResultPageBean> call, AiBean.AsrResultPageBean asrBean) {
                        if (getView() != null) {
                            int count = 0;
                            // A null or empty list leaves page unchanged, so the next load asks
                            // for the same page again, and count stays 0.
                            if(asrBean.list!=null&&asrBean.list.size()>0){
                                page++;
                                count=asrBean.list.size();
                            }
                            if(refresh){
                                getView().showPage(asrBean.list, isRefresh);
                                // Total minus the items just delivered, e.g. totalElements 25 with
                                // a list of 10 shows 15.
                                getView().showTotal(asrBean.totalElements-count);
                            }else {
                                getView().appendPage(asrBean.list, isRefresh);
                            }

                        }
                    }

                    @Override
                    public void onRequestFailed(int code) {
                        super.onRequestFailed(code);
                        if (getView() != null) {

                            // A failed request still shows an empty list, so the view is never
                            // left waiting.
                            getView().showPage(new ArrayList<AiBean.AiDetailBean>(), isRefresh);
                        }
                    }
                });

    }


    void connectStomp() {
        // Network work runs on the io scheduler and results arrive on the main thread, where the
        // view may be touched. Each payload becomes one AiDetailBean, and errors are only logged.
        Disposable subscription = stompClient.topic("/topic/meeting." + meetingId + ".asr")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    Log.e(tag, "connectStomp: message " + message.getPayload());

                    AiBean.AiDetailBean aiDetailBean = JsonUtils.fromJson(message.getPayload(), AiBean.AiDetailBean.class);
                    if (getView() != null) {
                        getView().showDetail(aiDetailBean);

                    }
                }, throwable -> {
                    Log.e(tag, "connectStomp: error" + throwable.getMessage());
                });
        // The subscription lives in the caller's CompositeDisposable, so disposing that container
        // ends the stream.
        disposables.add(subscription);


    }
}
