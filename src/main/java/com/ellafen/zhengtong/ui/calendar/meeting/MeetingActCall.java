/*
 * Holds a MeetingAct, an AttendBean and a JoinPoint as closure state, in that array order; run
 * ignores its own arguments and passes the three to MeetingAct.loginTrtc.
 */
package com.ellafen.zhengtong.ui.calendar.meeting;

import com.ellafen.zhengtong.bean.AttendBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MeetingActCall extends AroundClosure {
    public MeetingActCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        MeetingAct.loginTrtc((MeetingAct) this.state[0], (AttendBean) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
