/*
 * AspectJ around closure whose run calls MyMeetingFrm.loginTrtc with the state array's fragment,
 * AttendBean and JoinPoint, in that order, and returns null.
 */
package com.ellafen.zhengtong.ui.mine.my_meeting;

import com.ellafen.zhengtong.bean.AttendBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AttendMeetingTask extends AroundClosure {

  public AttendMeetingTask(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    MyMeetingFrm.loginTrtc(((MyMeetingFrm) state[0]), ((AttendBean) state[1]), ((JoinPoint) state[2]));
    return null;
  }
}
