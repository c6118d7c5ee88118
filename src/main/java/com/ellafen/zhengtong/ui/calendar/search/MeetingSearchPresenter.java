/*
 * Loads paged meeting search results for the current keyword and runs the join check for a tapped
 * result. List pages go to the ListMvpView from getView, while the attendance result goes to the
 * MeetingSearchView stored at construction; the activity passes itself as both. checkAttend and
 * loadLoginInfo form a chain that ends in showAttend.
 */
package com.ellafen.zhengtong.ui.calendar.search;

import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.BasePagedPresenter;
import com.ellafen.zhengtong.base.ListMvpView;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.ellafen.zhengtong.bean.MeetingSearchBean;

import retrofit2.Call;

public class MeetingSearchPresenter extends BasePagedPresenter<ListMvpView<MeetingBean>> {
    /**
     * This separate reference is used only for showAttend, because the paged base class types its
     * view as a list view.
     */
    private MeetingSearchView view;
    /**
     * The activity sets this before each search load; loadPage sends whatever value it holds.
     */
    String keyword;

    public MeetingSearchPresenter(MeetingSearchView view) {
        this.view = view;
    }

    @Override
    protected void loadPage(int pageIndex, int pageSize, boolean isRefresh) {
        Api.getInstanceService().searchMeetings(keyword, pageIndex, pageSize).enqueue(new BaseCallback<MeetingSearchBean>() {
            @Override
            public void onSuccess(Call<MeetingSearchBean> call, MeetingSearchBean response) {
                if (getView() != null)
                    getView().showList(response.list, isRefresh);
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
                    if (response.meetingStatus == 2 && response.permitted) {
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
                    if (response != null && attendBean != null) {
                        attendBean.deviceType = response.deviceType;
                        attendBean.token = response.token;
                        attendBean.userId = response.userId;
                        attendBean.voipRoomNumber = response.voipRoomNumber;
                    }
                    view.showAttend(attendBean);
                }
            }
        });
    }
}
