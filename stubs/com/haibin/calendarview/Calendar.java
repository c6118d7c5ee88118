// Stand-in for haibin CalendarView 3.5/3.6 (com.haibin.calendarview.Calendar): only the members this
// app calls, written from its callers (ui/calendar/CalendarAct, ui/DialogHelper).
package com.haibin.calendarview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One day of the calendar, with the scheme marks put on it.
 */
public class Calendar implements Serializable {

    int year;
    int month;
    int day;
    int schemeColor;
    List<Scheme> schemes;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public void addScheme(Scheme scheme) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(scheme);
    }

    boolean hasScheme() {
        return schemes != null && !schemes.isEmpty();
    }

    /** Key of the day, e.g. 20200307. */
    int key() {
        return year * 10000 + month * 100 + day;
    }

    static Calendar of(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.year = year;
        calendar.month = month;
        calendar.day = day;
        return calendar;
    }

    /**
     * A mark on a day.
     */
    public static class Scheme implements Serializable {
        public Scheme() {
        }
    }
}
