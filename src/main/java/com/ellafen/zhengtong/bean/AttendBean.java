/*
 * Serializable record of a user's attendance in a meeting: meeting and room identifiers, meeting
 * status, the permitted flag, a token, the user and the device type.
 */
package com.ellafen.zhengtong.bean;

import java.io.Serializable;

/**
 *  attend
 * */

public class AttendBean implements Serializable {

    public String attendType;
    public String meetingId;
    public int meetingStatus;
    public int voipRoomNumber;
    public boolean permitted;
    public String token;
    public String roomNumber;
    public String userId;
    public String deviceType;

}
