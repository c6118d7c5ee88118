/*
 * Serializable page of the user's meetings, with integer paging counters and the meeting list.
 */
package com.ellafen.zhengtong.bean;

import java.io.Serializable;
import java.util.List;

public class MyMeetingBean implements Serializable {

    public int pageNumber;
    public int pageSize;
    public int totalElements;
    public int totalPages;
    public List<MeetingBean> list;

}
