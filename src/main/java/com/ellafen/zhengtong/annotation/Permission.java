/*
 * Runtime-retained method annotation naming required permissions; value has no default and must be
 * given, while isRequire defaults to true.
 */
package com.ellafen.zhengtong.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description : 注解需要获得权限.value是所要获得的权限数组
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Permission {
    String[] value();

    boolean isRequire() default true;
}
