/*
 * Callbacks the calendar presenter uses to show a day's meetings, join credentials and the days to
 * mark.
 */
package com.ellafen.zhengtong.ui.calendar;

import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

public interface CalendarMvpView extends MvpView {
    void showMeetings(List<MeetingBean> meetingBeans);


    void showAttend(AttendBean attend);

    void showMarkedDays(List<String> markedDays);
}
