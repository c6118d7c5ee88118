/*
 * Serializable summary of one meeting, used as the list element of the search and personal meeting
 * pages.
 */
package com.ellafen.zhengtong.bean;

import java.io.Serializable;

public class MeetingBean implements Serializable {
    /**
     * The Long startTime is unboxed into a long field, so passing null throws.
     */
    public MeetingBean(String customerName, String id, Integer meetingStatus, String roomNumber, Long startTime, String title) {
        this.customerName = customerName;
        this.id = id;
        this.meetingStatus = meetingStatus;
        this.roomNumber = roomNumber;
        this.startTime = startTime;
        this.title = title;
    }
    public MeetingBean() {
    }

    public String customerName;
    public String id;
    public Integer meetingStatus;
    public String roomNumber;
    public long startTime;
    public String title;
}
