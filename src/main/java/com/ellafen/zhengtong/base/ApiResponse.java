/*
 * Generic response envelope with a numeric status, a message and a typed data payload. The helpers
 * classify the status as success or expired token.
 */
package com.ellafen.zhengtong.base;

import com.ellafen.zhengtong.api.ApiException;

import java.net.HttpURLConnection;

public class ApiResponse<T> {

    public int status;
    public String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // Both 0 and HTTP 200 count as success.
        return status == 0 || status == HttpURLConnection.HTTP_OK;
    }

    public boolean isUnAuthorized() {
        return status == ApiException.CODE_TOKEN_EXPIRED;
    }

    public T data;

    public T getData() {
        return data;
    }

    public String getStatusText() {
        return status + "";
    }
}
