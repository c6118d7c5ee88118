/*
 * Runtime-retained method annotation requesting a login check; its id list defaults to a single -1
 * and isAuth defaults to false.
 */
package com.ellafen.zhengtong.annotation;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description : 注解——检测是否登录
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckLogin {
    /**
     * 控件 id，默认 -1
     */
    @IdRes int[] value() default {-1};

    boolean isAuth() default false;
}
