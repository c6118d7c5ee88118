/*
 * Holds a MeetingSearchAct, an AttendBean and a JoinPoint as closure state, in that array order.
 * run ignores its own arguments and passes the three to MeetingSearchAct.loginTrtc, which startTx
 * relies on.
 */
package com.ellafen.zhengtong.ui.calendar.search;

import com.ellafen.zhengtong.bean.AttendBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MeetingSearchActCall extends AroundClosure {
    public MeetingSearchActCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        MeetingSearchAct.loginTrtc((MeetingSearchAct) this.state[0], (AttendBean) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
