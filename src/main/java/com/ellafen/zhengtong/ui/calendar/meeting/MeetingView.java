/*
 * Callbacks that MeetingPresenter uses to hand a fetched meeting detail and a filled attendance
 * bean to the screen.
 */
package com.ellafen.zhengtong.ui.calendar.meeting;

import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingDetail;
import com.hannesdorfmann.mosby.mvp.MvpView;

public interface MeetingView extends MvpView {
    public void showDetail(MeetingDetail detail);

    public void showAttend(AttendBean bean);
}
