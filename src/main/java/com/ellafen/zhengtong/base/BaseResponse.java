/*
 * Untyped response envelope with both code and status, and both message and msg. The success and
 * token-expiry checks read only the int status, never code.
 */
package com.ellafen.zhengtong.base;

import com.ellafen.zhengtong.api.ApiException;

import java.net.HttpURLConnection;

public class BaseResponse {
    public String code;
    public int status;
    public String message;
    public String msg;


    public boolean isSuccess() {
        return status == 0 || status == HttpURLConnection.HTTP_OK;
    }

    public boolean isUnAuthorized() {
        return status == ApiException.CODE_TOKEN_EXPIRED;
    }

}
