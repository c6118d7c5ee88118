/*
 * Callback that receives an AttendBean once its entry details are merged in.
 */
package com.ellafen.zhengtong.ui.mine.my_meeting;

import com.ellafen.zhengtong.bean.AttendBean;

interface AttendListener {

  void onAttendReady(AttendBean bean);
}
