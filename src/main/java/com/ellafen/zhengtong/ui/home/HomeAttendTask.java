package com.ellafen.zhengtong.ui.home;

import com.ellafen.zhengtong.bean.AttendBean;

import org.a.b.c_2;
import org.a.c.a.a_2;

public class HomeAttendTask extends a_2{

    public HomeAttendTask(Object[] a) {
        super(a);
    }

    @Override
    public Object a(Object[] args) {
        // Reads the array held by the superclass, not args; order is activity, attendance bean,
        // then c_2.
        HomeAct.loginTrtc((HomeAct) a[0],(AttendBean)a[1],(c_2)a[2]);
        return null;
    }
}
