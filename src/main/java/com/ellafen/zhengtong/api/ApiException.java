/*
 * Carries a server error code as a string, together with a message. It extends Throwable rather
 * than Exception, so catch (Exception) blocks do not catch it.
 */
package com.ellafen.zhengtong.api;

/**
 * description :接口异常统一处理
 */
public class ApiException extends Throwable {
    /**
     * 请求成功
     */
    public static final int CODE_OK = 0;
    /**
     * 未实现
     */
    public static final int CODE_NOT_IMPLEMENTED = 501;
    /***登录失效*/
    public static final int CODE_TOKEN_EXPIRED = 911;
    /**
     * 和登录失效是同一个code
     */
    public static final int CODE_KICKED_OFFLINE = 911;
    /**
     * 服务器内部错误
     */
    static final String CODE_INTERNAL_ERROR = "500";

    private String code;

    public ApiException(String code, String msg) {
        super(msg);
        setCode(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isLoginExpired() {
        // Matches only the string "911", which also covers CODE_KICKED_OFFLINE because both
        // constants share that value; a null code throws NullPointerException.
        return getCode().equals(String.valueOf(CODE_TOKEN_EXPIRED));
    }


}
