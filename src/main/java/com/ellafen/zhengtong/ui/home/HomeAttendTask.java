package com.ellafen.zhengtong.ui.home;

import com.ellafen.zhengtong.bean.AttendBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeAttendTask extends AroundClosure{

    public HomeAttendTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Reads the array held by the superclass, not args; order is activity, attendance bean,
        // then the join point.
        HomeAct.loginTrtc((HomeAct) state[0],(AttendBean)state[1],(JoinPoint)state[2]);
        return null;
    }
}
