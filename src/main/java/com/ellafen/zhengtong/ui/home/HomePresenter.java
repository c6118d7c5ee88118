/*
 * Drives the home screen's network calls. Each is queued asynchronously on the shared API service,
 * and only its success callback is handled here, after checking that a view is still attached.
 * Joining by password chains calls: the meeting lookup feeds the attendance check, which either
 * fetches entry info or opens the meeting page. Entry info is merged into the attendance bean
 * before the view receives it. checkAttendPermission skips the timing rule and goes straight to
 * entry info when permitted.
 */
package com.ellafen.zhengtong.ui.home;

import android.content.Intent;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.AppContext;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.ellafen.zhengtong.bean.MeetingDetail;
import com.ellafen.zhengtong.bean.UserInfo;
import com.ellafen.zhengtong.ui.calendar.meeting.MeetingAct;
import com.ellafen.zhengtong.utils.SessionManager;

import java.util.List;

import retrofit2.Call;

public class HomePresenter extends LifecyclePresenter<HomeView> {

    /**
     * The profile is stored in the session even when no view is attached; only the display step is
     * skipped.
     */
    void loadUserInfo() {
        Api.getInstanceService().getUserInfo().enqueue(new BaseCallback<UserInfo>() {
            @Override
            public void onSuccess(Call<UserInfo> call, UserInfo response) {
                SessionManager.getInstance().setUserInfo(response);
                if (getView() != null) {
                    getView().showUserInfo(response);
                }
            }
        });
    }

    /**
     * The argument is used as a password; the attendance check then uses the id from the returned
     * detail.
     */
    void loadMeetingDetail(String id) {
        Api.getInstanceService().getMeetingByPassword(id).enqueue(new BaseCallback<MeetingDetail>() {
            @Override
            public void onSuccess(Call<MeetingDetail> call, MeetingDetail response) {
                if(getView()!=null){
                    enterMeeting(response.id, response);
                }
            }
        });
    }

    /**
     * Only permitted users go on; others get a not-invited toast. The detail supplies the status
     * and start time that choose between joining now and opening the meeting page.
     */
    void enterMeeting(String id, MeetingDetail meetingDetail) {
        Api.getInstanceService().getAttendAuth(id).enqueue(new BaseCallback<AttendBean>() {
            @Override
            public void onSuccess(Call<AttendBean> call, AttendBean response) {
                if (getView()!= null) {
                    if (response.permitted) {
                        // Milliseconds until the start, negative once it has passed. E.g. a start
                        // 10 minutes ahead gives 600000, under the 900000 limit, so a status 0 or
                        // 1 meeting joins directly.
                        long differentMillis = meetingDetail.startTime - System.currentTimeMillis();
                        // 状态为2，或状态为0/1且距开始不足15分钟时直接入会，否则打开会议页面
                        if ("2".equals(meetingDetail.meetingStatus) || (("1".equals(meetingDetail.meetingStatus) || "0".equals(meetingDetail.meetingStatus)) && differentMillis < 15 * 60 * 1000)) {
                            loadVoipInfo(response);
                        } else {
                            // Launched from the app's current activity rather than the view, with
                            // the meeting id as the only extra.
                            Intent meetingIntent = new Intent(AppContext.getInstance().getCurrentActivity(), MeetingAct.class);
                            meetingIntent.putExtra("id", meetingDetail.id);
                            AppContext.getInstance().getCurrentActivity().startActivity(meetingIntent);
                        }
                    } else {
                        ToastUtils.show("抱歉，您未在受邀名单");
                    }
                }
            }
        });
    }

    void checkAttendPermission(String id) {
        Api.getInstanceService().getAttendAuth(id).enqueue(new BaseCallback<AttendBean>() {
            @Override
            public void onSuccess(Call<AttendBean> call, AttendBean response) {
                if (getView() != null) {
                    if (response.permitted) {
                        // 可以入会
                        loadVoipInfo(response);
                    }
                }
            }
        });
    }

    /**
     * Copies the entry fields into the given bean in place, so the view gets one object with both
     * the permission and the room data.
     */
    void loadVoipInfo(AttendBean responseAttend) {
        Api.getInstanceService().getEntryInfo(responseAttend.meetingId).enqueue(new BaseCallback<AttendBean>() {
            @Override
            public void onSuccess(Call<AttendBean> call, AttendBean response) {
                if (getView() != null) {
                    // Without entry info the bean still reaches the view, just lacking the four
                    // entry fields.
                    if (response != null && responseAttend!=null) {
                        responseAttend.deviceType = response.deviceType;
                        responseAttend.token = response.token;
                        responseAttend.userId = response.userId;
                        responseAttend.voipRoomNumber = response.voipRoomNumber;
                    }
                    getView().showAttendInfo(responseAttend);
                }
            }
        });
    }

    void loadMeetings() {
        Api.getInstanceService().getRecentMeetings().enqueue(new BaseCallback<List<MeetingBean>>() {
            @Override
            public void onSuccess(Call<List<MeetingBean>> call, List<MeetingBean> response) {
                if (getView() != null) {
                    getView().showMeetings(response);
                }
            }
        });
    }
}
