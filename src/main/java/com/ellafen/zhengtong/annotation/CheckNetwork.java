/*
 * Runtime-retained method annotation requesting a network-state check, readable through
 * reflection; value defaults to false.
 */
package com.ellafen.zhengtong.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description : 注解——检测网络状态
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckNetwork {
    boolean value() default false;
}
