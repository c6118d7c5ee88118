/*
 * Drives a meeting screen's network calls and pushes the results to the attached MeetingView.
 * loadDetail fetches a meeting and hands it to showDetail. checkAttend asks whether the user may
 * attend and, if so, chains into loadLoginInfo, which fills the attendance bean with entry
 * credentials before calling showAttend. Every callback drops its result when no view is attached.
 */
package com.ellafen.zhengtong.ui.calendar.meeting;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingDetail;

import retrofit2.Call;

public class MeetingPresenter extends LifecyclePresenter<MeetingView> {

    void loadDetail(String id) {
        // An empty id skips the request, and the view gets no callback.
        if (!id.isEmpty())
            Api.getInstanceService().getMeeting(id).enqueue(new BaseCallback<MeetingDetail>() {
                @Override
                public void onSuccess(Call<MeetingDetail> call, MeetingDetail response) {
                    if (getView() != null)
                        getView().showDetail(response);
                }
            });
    }

    /**
     * 检测会议是否在受邀名单
     */
    void checkAttend(String id) {
        Api.getInstanceService().getAttendAuth(id).enqueue(new BaseCallback<AttendBean>() {
            @Override
            public void onSuccess(Call<AttendBean> call, AttendBean response) {
                if (getView() != null)
                    if (response.meetingStatus == 8 || response.meetingStatus == 9 || !response.permitted) {
                        ToastUtils.show("抱歉，您未在受邀名单");
                    } else {
                        loadLoginInfo(response);
                    }
            }
        });
    }

    /**
     * 获取登录信息 userId，token等
     */
    void loadLoginInfo(AttendBean attendBean) {
        Api.getInstanceService().getEntryInfo(attendBean.meetingId).enqueue(new BaseCallback<AttendBean>() {
            @Override
            public void onSuccess(Call<AttendBean> call, AttendBean response) {
                if (getView() != null) {
                    // The bean from checkAttend is filled in place. A null response leaves it as
                    // it was, and showAttend is still called.
                    if (response != null && attendBean != null) {
                        attendBean.deviceType = response.deviceType;
                        attendBean.token = response.token;
                        attendBean.userId = response.userId;
                        attendBean.voipRoomNumber = response.voipRoomNumber;
                    }
                    getView().showAttend(attendBean);
                }
            }
        });
    }
}
