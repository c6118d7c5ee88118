/*
 * Serializable meeting detail: start and end timestamps plus duration in hours and minutes,
 * recording and ASR flags, guests, description, and status as a string.
 */
package com.ellafen.zhengtong.bean;

import java.io.Serializable;

public class MeetingDetail implements Serializable {

    public String id;
    public String title;
    public String background;
    public String roomNumber;
    public String meetingType;
    public long startTime;
    public long endTime;
    public Integer durationHour;
    public Integer durationMinute;
    public Boolean asrFlag;
    public Boolean autoRecord;

    public String honouredGuest;
    public String meetingDesc;
    public String meetingStatus;
}
