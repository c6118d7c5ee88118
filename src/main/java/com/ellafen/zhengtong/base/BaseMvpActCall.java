/*
 * AspectJ around-closure; running it calls BaseMvpAct.openCameraPicker with the activity and join
 * point held in its state array.
 */
package com.ellafen.zhengtong.base;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseMvpActCall extends AroundClosure {
    public BaseMvpActCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state array comes from the constructor's args. state[0] must be a BaseMvpAct and
        // state[1] a JoinPoint, or the casts throw.
        BaseMvpAct.openCameraPicker((BaseMvpAct) state[0], (JoinPoint) state[1]);
        return null;
    }
}
