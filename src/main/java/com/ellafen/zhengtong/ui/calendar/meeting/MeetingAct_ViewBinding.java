/*
 * Connects MeetingAct to its layout. The constructor finds each required view in source, stores it
 * in the activity's fields and gives the clickable views a DebouncingOnClickListener that forwards
 * to MeetingAct.onClick. It also keeps the clicked views so unbind can later detach their
 * listeners. unbind clears every field and listener, then calls the superclass, and a second call
 * throws. The one-argument constructor binds against the activity's decor view.
 */
package com.ellafen.zhengtong.ui.calendar.meeting;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct_ViewBinding;

public class MeetingAct_ViewBinding extends BaseMvpAct_ViewBinding {
  /**
   * Null after unbind, which marks this binding as cleared.
   */
  private MeetingAct target;

  /**
   * This and the other View fields below are kept only so unbind can remove their click listeners.
   */
  private View btEnterView;

  private View tvSpeedView;

  private View ivPlay1View;

  private View ivPlayView;

  private View tvBackView;

  private View ivRebackView;

  private View ivPreView;

  @UiThread
  public MeetingAct_ViewBinding(MeetingAct target) {
    // Uses the whole window as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetingAct_ViewBinding(final MeetingAct target, View source) {
    // The base binding runs before this class binds its own views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the view is missing or has
    // another type.
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.nsScroll, "field 'scrollView'", NestedScrollView.class);
    target.clPlay = Utils.findRequiredViewAsType(source, R.id.clPlay, "field 'clPlay'", ConstraintLayout.class);
    target.tvMeetingTitle1 = Utils.findRequiredViewAsType(source, R.id.tvMeetingTitle1, "field 'tvMeetingTitle1'", TextView.class);
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tvTitle1, "field 'tvTitle1'", TextView.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tvTimeStart, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tvTimeEnd, "field 'tvTimeEnd'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvMeetingTitle, "field 'tvTitle'", TextView.class);
    target.tvMeetingNumber = Utils.findRequiredViewAsType(source, R.id.tvMeetingNumber, "field 'tvMeetingNumber'", TextView.class);
    target.tvMeetingTag = Utils.findRequiredViewAsType(source, R.id.tvMeetingTag, "field 'tvMeetingTag'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    target.tvMeetingTime = Utils.findRequiredViewAsType(source, R.id.tvMeetingTime, "field 'tvMeetingTime'", TextView.class);
    target.tvMeetContent = Utils.findRequiredViewAsType(source, R.id.tvMeetContent, "field 'tvMeetContent'", TextView.class);
    target.tvCustomerContent = Utils.findRequiredViewAsType(source, R.id.tvCustomerContent, "field 'tvCustomerContent'", TextView.class);
    // Views with click handlers are found untyped first and then cast for the field, so the same
    // view object receives the listener.
    view = Utils.findRequiredView(source, R.id.btEnter, "field 'btEnter' and method 'onClick'");
    target.btEnter = Utils.castView(view, R.id.btEnter, "field 'btEnter'", TextView.class);
    btEnterView = view;
    // Each listener passes the clicked view itself, which onClick switches on by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSpeed, "field 'tvSpeed' and method 'onClick'");
    target.tvSpeed = Utils.castView(view, R.id.tvSpeed, "field 'tvSpeed'", TextView.class);
    tvSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlay1, "field 'ivPlay1' and method 'onClick'");
    target.ivPlay1 = Utils.castView(view, R.id.ivPlay1, "field 'ivPlay1'", ImageView.class);
    ivPlay1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onClick'");
    target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ivMeetingBg = Utils.findRequiredViewAsType(source, R.id.ivMeetingBg, "field 'ivMeetingBg'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.llMeetNotStart = Utils.findRequiredViewAsType(source, R.id.llMeetNotStart, "field 'llMeetNotStart'", LinearLayout.class);
    target.llMeetPlayBack = Utils.findRequiredViewAsType(source, R.id.llMeetPlayBack, "field 'llMeetPlayBack'", LinearLayout.class);
    // tvBack, ivReback and ivPre have no field on the activity; only their listeners are set.
    view = Utils.findRequiredView(source, R.id.tvBack, "method 'onClick'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivReback, "method 'onClick'");
    ivRebackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPre, "method 'onClick'");
    ivPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MeetingAct target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's progress tick checks tvTimeStart for null, so it stops touching views once
    // these fields are cleared.
    target.llTitle = null;
    target.scrollView = null;
    target.clPlay = null;
    target.tvMeetingTitle1 = null;
    target.tvTitle1 = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.tvTitle = null;
    target.tvMeetingNumber = null;
    target.tvMeetingTag = null;
    target.tvState = null;
    target.tvMeetingTime = null;
    target.tvMeetContent = null;
    target.tvCustomerContent = null;
    target.btEnter = null;
    target.tvSpeed = null;
    target.ivPlay1 = null;
    target.ivPlay = null;
    target.ivMeetingBg = null;
    target.seekBar = null;
    target.llMeetNotStart = null;
    target.llMeetPlayBack = null;

    // Each stored view drops its listener, so it no longer holds a handler that points back at the
    // activity.
    btEnterView.setOnClickListener(null);
    btEnterView = null;
    tvSpeedView.setOnClickListener(null);
    tvSpeedView = null;
    ivPlay1View.setOnClickListener(null);
    ivPlay1View = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    ivRebackView.setOnClickListener(null);
    ivRebackView = null;
    ivPreView.setOnClickListener(null);
    ivPreView = null;

    // The superclass clears its own bindings last.
    super.unbind();
  }
}
