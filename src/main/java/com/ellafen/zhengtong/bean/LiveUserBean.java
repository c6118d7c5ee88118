/*
 * Serializable participant in a live meeting, with a display label built from the attend type and
 * the device type.
 */
package com.ellafen.zhengtong.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class LiveUserBean implements Serializable{
    public String userId;
    public String attendType,userName,userPhone;
    public boolean handUp,attended;
    public String deviceType;
    public String avatar;
    public boolean muteStatus;

    public String getAttendType() {
        //类型 准入参会人/主持/嘉宾

        String label = "";
        // attendType must not be null, since switching on a null String throws. HOST with
        // deviceType Android gives 主持｜Android; an unknown type with Web gives ｜Web.
        switch (attendType) {
            case "NORMAL":
                label = "准入参会人";
                break;
            case "HONOURED_GUEST":
                label = "嘉宾";
                break;
            case "HOST":
                label = "主持";
                break;
        }
        if(!TextUtils.isEmpty(deviceType)){
            label = label+"｜"+deviceType;
        }

        return label;
    }
}
