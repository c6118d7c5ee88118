/*
 * Serializable page of meeting search results; the paging counters arrive as strings, unlike the
 * ints in MyMeetingBean.
 */
package com.ellafen.zhengtong.bean;

import java.io.Serializable;
import java.util.List;

public class MeetingSearchBean implements Serializable {

    public String pageNumber;
    public String pageSize;
    public String totalElements;
    public String totalPages;
    public List<MeetingBean> list;

}
