package com.ellafen.zhengtong;

/**
 * @description : 声明权限
 */
public final class Permissions {

    public static final class JPushPermission {
        /**
         * Derived from the application id, so it reads
         * com.ellafen.zhengtong.permission.JPUSH_MESSAGE and follows any id change.
         */
        public static final String MESSAGE = BuildConfig.APPLICATION_ID + ".permission.JPUSH_MESSAGE";

    }
}
