/*
 * Serializable user profile with display helpers that substitute placeholder text for missing
 * values.
 */
package com.ellafen.zhengtong.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public String userId;
    public String username;
    public String phoneNumber;
    public String email;
    public String trueName;
    public String nickName;
    public String avatar;
    public String companyName;
    public String position;
    public String department;

    /**
     * Prefers nickName, then trueName; if both are null or empty, returns 暂无.
     */
    public String getName() {
        if (!TextUtils.isEmpty(nickName))
            return nickName;
        if (!TextUtils.isEmpty(trueName))
            return trueName;
        return "暂无";
    }

    /**
     * Returns the email, or 未绑定 when it is null or empty.
     */
    public String getEmail() {
        if (!TextUtils.isEmpty(email))
            return email;
        return "未绑定";
    }
}
