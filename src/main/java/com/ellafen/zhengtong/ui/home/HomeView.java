/*
 * Callbacks through which the home presenter hands results to the screen: joinable attendance
 * info, the user profile and the recent meetings.
 */
package com.ellafen.zhengtong.ui.home;

import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.ellafen.zhengtong.bean.UserInfo;
import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

public interface HomeView extends MvpView {

    void showAttendInfo(AttendBean response);

    void showUserInfo(UserInfo response);

    void showMeetings(List<MeetingBean> response);
}
