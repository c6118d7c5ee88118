package com.ellafen.zhengtong.ui.calendar;

import com.ellafen.zhengtong.bean.AttendBean;

// Closure that runs the body of CalendarAct.startTx when the permission advice proceeds
public class StartTxInvocation extends org.aspectj.runtime.internal.AroundClosure {
  public StartTxInvocation(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    // Index order must match the array built in startTx: activity, bean, join point.
    CalendarAct.loginAndJoin((CalendarAct) state[0], (AttendBean) state[1], (org.aspectj.lang.JoinPoint) state[2]);
    return null;
  }
}
