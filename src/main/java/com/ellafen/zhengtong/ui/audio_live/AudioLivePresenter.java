/*
 * Connects an audio meeting screen to the server: STOMP topic subscriptions push user and meeting
 * events to the attached AudioLiveView, and Retrofit requests for the same meeting report their
 * results back to it. bindStomp must run first, since it stores the client, the caller's
 * CompositeDisposable and the meeting id that every other method reads. Each topic payload is
 * parsed into an AudioLiveBean on the main thread, and every subscriber and request callback
 * checks for an attached view before calling it. Disposing the composite passed to bindStomp ends
 * all five subscriptions.
 */
package com.ellafen.zhengtong.ui.audio_live;

import android.os.Handler;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.ellafen.zhengtong.bean.AudioLiveBean;
import com.ellafen.zhengtong.bean.LiveUserBean;
import com.ellafen.zhengtong.bean.MeetingDetail;
import com.ellafen.zhengtong.utils.JsonUtils;
import com.ellafen.zhengtong.utils.SessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

import ua.naiksoftware.stomp.StompClient;

public class AudioLivePresenter extends LifecyclePresenter<AudioLiveView> {
    /**
     * The STOMP client is only read here to open topics; connecting and disconnecting it are left
     * to the caller.
     */
    private StompClient stompClient;
    private CompositeDisposable disposables;
    /**
     * Forms the per-user topic names and keys every API call; stays null until bindStomp sets it.
     */
    private String meetingId;

    /**
     * Stores the shared state and subscribes to all five topics at once; calling it again
     * subscribes again without disposing the earlier subscriptions.
     */
    public void bindStomp(StompClient stompClient, CompositeDisposable disposables, String meetingId){
        this.stompClient = stompClient;
        this.disposables = disposables;
        this.meetingId = meetingId;
        subscribeAttended();
        subscribeExit();
        subscribeHand();
        subscribeMute();
        subscribeStatus();
    }

    void subscribeAttended(){
        // Topic names embed the meeting id, e.g. id 42 gives /topic/meeting.42.user.attended, so
        // only this meeting's joins arrive here.
        Disposable subscription = stompClient.topic("/topic/meeting." + meetingId+".user.attended")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    Log.e(tag, "apply: "+throwable.getMessage() );
                    return null;
                })
                .doOnError(throwable -> Log.e(tag, "accept: "+throwable.getMessage() ))
                .subscribe(message -> {
                    Log.e(tag, "connectStomp: message " + message.getPayload());
                    // Parsing happens before the view check, so payloads are parsed even when
                    // nothing will display them.
                    AudioLiveBean audioLiveBean = JsonUtils.fromJson(message.getPayload(), AudioLiveBean.class);

                    // The view can detach while a message is in flight; such events are dropped,
                    // not queued.
                    if(getAttachedView()!=null){
                        getAttachedView().onUserAttended(audioLiveBean);
                    }
                }, throwable -> Log.e(tag, "connectStomp: error" + throwable.getMessage()));
        // Kept in the shared composite so disposing it ends this subscription along with the
        // others.
        disposables.add(subscription);
    }

    /**
     * Same pipeline as subscribeAttended; only the topic suffix and the view callback differ, and
     * the same holds for the mute and hand subscriptions below.
     */
    void subscribeExit(){
        Disposable subscription = stompClient.topic("/topic/meeting." + meetingId+".user.exit")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    Log.e(tag, "apply: "+throwable.getMessage() );
                    return null;
                })
                .doOnError(throwable -> Log.e(tag, "accept: "+throwable.getMessage() ))
                .subscribe(message -> {
                    Log.e(tag, "connectStomp: message1 " + message.getPayload());
                    AudioLiveBean audioLiveBean = JsonUtils.fromJson(message.getPayload(), AudioLiveBean.class);

                    if(getAttachedView()!=null){
                        getAttachedView().onUserExit(audioLiveBean);
                    }
                }, throwable -> Log.e(tag, "connectStomp: error" + throwable.getMessage()));
        disposables.add(subscription);
    }

    void subscribeMute(){
        Disposable subscription = stompClient.topic("/topic/meeting." +meetingId+ ".user.mute")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    Log.e(tag, "apply: "+throwable.getMessage() );
                    return null;
                })
                .doOnError(throwable -> Log.e(tag, "accept: "+throwable.getMessage() ))
                .subscribe(message -> {
                    Log.e(tag, "connectStomp: message " + message.getPayload());
                    AudioLiveBean audioLiveBean = JsonUtils.fromJson(message.getPayload(), AudioLiveBean.class);

                    if(getAttachedView()!=null){
                        getAttachedView().onUserMute(audioLiveBean);
                    }
                }, throwable -> Log.e(tag, "connectStomp: error" + throwable.getMessage()));
        disposables.add(subscription);
    }

    void subscribeHand(){
        Disposable subscription = stompClient.topic("/topic/meeting." + meetingId+".user.hand")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    Log.e(tag, "apply: "+throwable.getMessage() );
                    return null;
                })
                .doOnError(throwable -> Log.e(tag, "accept: "+throwable.getMessage() ))
                .subscribe(message -> {
                    Log.e(tag, "connectStomp: message " + message.getPayload());
                    AudioLiveBean audioLiveBean = JsonUtils.fromJson(message.getPayload(), AudioLiveBean.class);

                    if(getAttachedView()!=null){
                        getAttachedView().onUserHand(audioLiveBean);
                    }
                }, throwable -> Log.e(tag, "connectStomp: error" + throwable.getMessage()));
        disposables.add(subscription);
    }

    void subscribeStatus(){
        // This topic name carries no meeting id, so status updates for other meetings arrive too;
        // the id comparison below filters them.
        Disposable subscription = stompClient.topic("/topic/meeting.status")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    Log.e(tag, "apply: "+throwable.getMessage() );
                    return null;
                })
                .doOnError(throwable -> Log.e(tag, "accept: "+throwable.getMessage() ))
                .subscribe(message -> {
                    Log.e(tag, "connectStomp: message " + message.getPayload());
                    AudioLiveBean audioLiveBean = JsonUtils.fromJson(message.getPayload(), AudioLiveBean.class);
                    if(getAttachedView()!=null){
                        // For example, a payload with meetingId 7 is ignored while this presenter
                        // is bound to meeting 42.
                        if(audioLiveBean.meetingId.equals(meetingId))
                            getAttachedView().onStatusChanged(audioLiveBean);
                    }
                }, throwable -> Log.e(tag, "connectStomp: error" + throwable.getMessage()));
        disposables.add(subscription);
    }

    /**
     * Only success is forwarded to the view; failures here and in the other requests get
     * BaseCallback's own handling.
     */
    void joinMeeting(){
        Api.getInstanceService().attendMeeting(meetingId)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Call<Object> call, Object response) {
                        if(getAttachedView()!=null){
                            getAttachedView().onHandRaised();
                        }
                    }
                });
    }

    /**
     * leaveMeeting (exitMeeting) and endMeeting (finishMeeting) both report success through
     * onEndSuccess, so the view receives the same callback for either request.
     */
    void leaveMeeting(){
        Api.getInstanceService().exitMeeting(meetingId)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Call<Object> call, Object response) {
                        if(getAttachedView()!=null){
                            getAttachedView().onEndSuccess();
                        }
                    }
                });
    }

    void endMeeting(){
        Api.getInstanceService().finishMeeting(meetingId)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Call<Object> call, Object response) {
                        if(getAttachedView()!=null){
                            getAttachedView().onEndSuccess();
                        }
                    }
                });
    }

    /**
     * The participant load is scheduled only after the detail reaches an attached view; if the
     * view is gone, both are skipped. The posted Runnable holds this presenter until it runs on
     * the handler's thread.
     */
    void loadMeetingDetail(Handler handler){
        Api.getInstanceService().getMeeting(meetingId).enqueue(new BaseCallback<MeetingDetail>() {
            @Override
            public void onSuccess(Call<MeetingDetail> call, MeetingDetail response) {
                if(getAttachedView()!=null){
                    getAttachedView().onMeetingDetail(response);


                    // 延时两秒获取用户列表
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadLiveUsers();
                        }
                    },2000);
                }
            }

            @Override
            public void onRequestFailed(int errorCode) {
                // Adds nothing beyond the base failure handling.
                super.onRequestFailed(errorCode);
            }
        });
    }



    /**
     * Uses the participant list only to find the session user's own entry and push its muteStatus
     * to the view; other entries are ignored.
     */
    public void loadLiveUsers(){
        Api.getInstanceService().getParticipants(meetingId).enqueue(new BaseCallback<List<LiveUserBean>>() {
            @Override
            public void onSuccess(Call<List<LiveUserBean>> call, List<LiveUserBean> response) {
                // An empty list skips the session lookup entirely.
                if(response.size()>0){
                    // The session's userId is read once per response, not once per entry.
                    String userId = SessionManager.getInstance().getUserInfo().userId;
                    for (int i = 0; i < response.size(); i++) {
                        // Every matching entry updates the view, so with duplicate entries the
                        // last one wins; the id is compared with equals, so a participant with a
                        // null userId just does not match.
                        if(userId.equals(response.get(i).userId) && getAttachedView()!=null){
                            getAttachedView().setMuteStatus(response.get(i).muteStatus);
                        }
                    }
                }
            }
        });
    }

    void submitScore(int score){
        // The score travels as a one-entry parameter map, e.g. 4 becomes {score=4}; no range check
        // happens here.
        Map<String, Object> params = new HashMap<>();
        params.put("score", score);

        // A String response type is expected here, unlike the Object used by the other actions.
        Api.getInstanceService().submitSatisfaction(meetingId, params).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, String response) {
                if(getAttachedView()!=null){
                    getAttachedView().onRatingDone();
                }
            }
        });
    }

    /**
     * Both microphone requests and raiseHand carry only the meeting id; the user they apply to is
     * not chosen in this class.
     */
    void openMicrophone(){
        Api.getInstanceService().unmute(meetingId)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Call<Object> call, Object response) {
                        if(getAttachedView()!=null){
                            getAttachedView().onEndSuccess();
                        }
                    }
                });
    }

    void closeMicrophone(){
        Api.getInstanceService().mute(meetingId)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Call<Object> call, Object response) {
                        if(getAttachedView()!=null){
                            getAttachedView().onUsersRefreshed();
                        }
                    }
                });
    }

    void raiseHand(){
        Api.getInstanceService().raiseHand(meetingId)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Call<Object> call, Object response) {
                        if(getAttachedView()!=null){
                            getAttachedView().onHandRaised();
                        }
                    }
                });
    }
}
