/*
 * Serializable state of one participant in a live audio meeting: activity and mute flags, meeting
 * fields, and the user's identity, contact details and device.
 */
package com.ellafen.zhengtong.bean;

import java.io.Serializable;

public class AudioLiveBean implements Serializable {

    public boolean active;
    public boolean muted;
    public boolean muteStatus;

    public String userId;
    public String meetingStatus;
    public String meetingId;
    public String attendType;
    public String userName;
    public String userPhone;
    public String avatar;
    public String deviceType;
}
