package com.ellafen.zhengtong.ui.calendar;

import com.ellafen.zhengtong.bean.AttendBean;

// Closure that runs the body of CalendarAct.startTx when the permission advice proceeds
public class StartTxInvocation extends org.a.c.a.a_2 {
  public StartTxInvocation(Object[] state) {
    super(state);
  }

  @Override
  public Object a(Object[] args) {
    // Index order must match the array built in startTx: activity, bean, join point.
    Object[] state = this.a;
    CalendarAct.loginAndJoin((CalendarAct) state[0], (AttendBean) state[1], (org.a.b.c_2) state[2]);
    return null;
  }
}
