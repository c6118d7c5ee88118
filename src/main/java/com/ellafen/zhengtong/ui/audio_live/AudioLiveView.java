/*
 * Callbacks that AudioLivePresenter calls for live meeting events and for the results of its
 * meeting requests.
 */
package com.ellafen.zhengtong.ui.audio_live;

import com.ellafen.zhengtong.bean.AudioLiveBean;
import com.ellafen.zhengtong.bean.MeetingDetail;
import com.hannesdorfmann.mosby.mvp.MvpView;

/*直播*/
interface AudioLiveView extends MvpView {

    //刷新详情
    void onMeetingDetail(MeetingDetail meetingDetail);

    //设置麦克风
    void setMuteStatus(boolean muteStatus);

    //进入房间
    void onUserAttended(AudioLiveBean attended);
    //退出房间
    void onUserExit(AudioLiveBean exited);
    //麦克风状态改变
    void onUserMute(AudioLiveBean userMute);
    //举手状态改变
    void onUserHand(AudioLiveBean userHand);
    //会议状态改变
    void onStatusChanged(AudioLiveBean statusChanged);
    /**
     * Request results; leaveMeeting, endMeeting and openMicrophone all report through
     * onEndSuccess.
     */
    void onRatingDone();
    void onHandRaised();
    void onEndSuccess();
    void onUsersRefreshed();
}
