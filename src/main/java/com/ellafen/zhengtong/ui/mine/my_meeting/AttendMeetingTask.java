package com.ellafen.zhengtong.ui.mine.my_meeting;

import com.ellafen.zhengtong.bean.AttendBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure. state must hold MyMeetingFrm, AttendBean and JoinPoint in that order.
 */
public class AttendMeetingTask extends AroundClosure {

  public AttendMeetingTask(Object[] obj) {
    super(obj);
  }

  @Override
  public Object run(Object[] object) {
    Object[] args = this.state;
    MyMeetingFrm.loginTrtc(((MyMeetingFrm) args[0]), ((AttendBean) args[1]), ((JoinPoint) args[2]));
    return null;
  }
}
