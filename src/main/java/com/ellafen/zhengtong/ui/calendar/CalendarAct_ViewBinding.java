/*
 * Binds CalendarAct's calendar, month title and meeting list views from a layout, and routes
 * clicks on the month title, today and search views to the activity's onClick. Each bound view is
 * required. unbind nulls the activity's fields and removes the three listeners, and a second
 * unbind throws.
 */
package com.ellafen.zhengtong.ui.calendar;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct_ViewBinding;
import com.haibin.calendarview.CalendarView;

public class CalendarAct_ViewBinding extends BaseMvpAct_ViewBinding {
  private CalendarAct target;

  private View tvCurMonthView;

  private View ivTodayView;

  private View ivSearchView;

  @UiThread
  public CalendarAct_ViewBinding(CalendarAct target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarAct_ViewBinding(final CalendarAct target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    view = Utils.findRequiredView(source, R.id.tvCurMonth, "field 'tvCurMonth' and method 'onClick'");
    target.tvCurMonth = Utils.castView(view, R.id.tvCurMonth, "field 'tvCurMonth'", TextView.class);
    tvCurMonthView = view;
    // The debouncing listener drops a click that follows another too soon; tvCurMonth is both a
    // bound field and a click source.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvMeetingList = Utils.findRequiredViewAsType(source, R.id.rvMeetingList, "field 'rvMeetingList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivToday, "method 'onClick'");
    ivTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'onClick'");
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarAct target = this.target;
    // target doubles as the marker that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarView = null;
    target.tvCurMonth = null;
    target.rvMeetingList = null;

    // The listeners are detached so the views no longer hold the activity through them.
    tvCurMonthView.setOnClickListener(null);
    tvCurMonthView = null;
    ivTodayView.setOnClickListener(null);
    ivTodayView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;

    super.unbind();
  }
}
