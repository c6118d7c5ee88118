/*
 * Closure for AspectJ around advice: run ignores its argument and passes the stored state[0]
 * activity and state[1] join point to BaseMvpAct.openGalleryPicker, returning null.
 */
package com.ellafen.zhengtong.base;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ 环绕通知的闭包，执行被拦截的方法
 */
public class ActivityTask extends AroundClosure {

    public ActivityTask(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        BaseMvpAct.openGalleryPicker((BaseMvpAct) state[0], (JoinPoint) state[1]);
        return null;
    }

}
