/*
 * Lets MeetingSearchPresenter hand a filled attendance bean back to the search screen.
 */
package com.ellafen.zhengtong.ui.calendar.search;

import com.ellafen.zhengtong.bean.AttendBean;
import com.hannesdorfmann.mosby.mvp.MvpView;

public interface MeetingSearchView extends MvpView {

    void showAttend(AttendBean bean);
}
