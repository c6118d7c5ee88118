/*
 * Fetches calendar data over the HTTP API and hands it to a CalendarMvpView while one is still
 * attached. Joining takes two requests in a row. loadAttend checks the meeting's attend auth, and
 * only when it is permitted does showAttend fetch entry info and copy its login fields onto the
 * same AttendBean before the view gets it. A result that is not permitted ends the chain with no
 * view call.
 */
package com.ellafen.zhengtong.ui.calendar;

import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingBean;

import java.util.List;

import retrofit2.Call;

public class CalendarPresenter extends LifecyclePresenter<CalendarMvpView> {

    /**
     * 加载会议列表
     */
    void loadMeetings(String date) {
        // The date is the yyyy-MM-dd text built by the screen.
        Api.getInstanceService().getMeetingsByDate(date)
                .enqueue(new BaseCallback<List<MeetingBean>>() {
                    @Override
                    public void onSuccess(Call<List<MeetingBean>> call, List<MeetingBean> meetingBeans) {
                        if (getView() != null)
                            getView().showMeetings(meetingBeans);
                    }
                });
    }

    void loadMarkedDays() {
        Api.getInstanceService().getCalendar()
                .enqueue(new BaseCallback<List<String>>() {
                    @Override
                    public void onSuccess(Call<List<String>> call, List<String> strings) {
                        if (getView() != null)
                            getView().showMarkedDays(strings);
                    }
                });

    }


    /**
     * 加载认证信息
     */
    void loadAttend(String meetingId) {
        Api.getInstanceService().getAttendAuth(meetingId)
                .enqueue(new BaseCallback<AttendBean>() {
                    @Override
                    public void onSuccess(Call<AttendBean> call, AttendBean attendBean) {
                        if (getView() != null) {
                            if (attendBean.permitted) {
                                showAttend(attendBean);
                            }
                        }
                    }

                });
    }

    /**
     * 补全登录信息后交给界面
     */
    void showAttend(final AttendBean attend) {
        Api.getInstanceService().getEntryInfo(attend.meetingId)
                .enqueue(new BaseCallback<AttendBean>() {
                    @Override
                    public void onSuccess(Call<AttendBean> call, AttendBean response) {
                        if (getView() != null) {
                            // If entry info comes back null, the view still gets the bean, with
                            // its fields as the auth call left them.
                            if(response!=null&&attend!=null){
                                attend.deviceType = response.deviceType;
                                attend.token = response.token;
                                attend.userId = response.userId;
                                attend.voipRoomNumber = response.voipRoomNumber;
                            }
                            getView().showAttend(attend);
                        }
                    }
                });
    }

}
