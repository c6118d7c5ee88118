/*
 * Connects each view field of AudioLiveAct to the view with the matching id under a root view, and
 * sends clicks on the close-voice, hand and back views to the activity's one onClick method. The
 * constructor must run once on the UI thread before the activity uses those fields. unbind then
 * runs once to reverse it: it nulls every field and detaches the three listeners. A second unbind
 * throws.
 */
package com.ellafen.zhengtong.ui.audio_live;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct_ViewBinding;
import com.ellafen.zhengtong.widget.MyNavigationBar;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;

public class AudioLiveAct_ViewBinding extends BaseMvpAct_ViewBinding {
  /**
   * Holds the activity until unbind; null here means the bindings were already cleared.
   */
  private AudioLiveAct target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after the activity's
   * fields are nulled.
   */
  private View tvCloseVoiceView;

  private View tvHandView;

  /**
   * tvBack has no field on the activity, so this is the only reference to it.
   */
  private View tvBackView;

  @UiThread
  public AudioLiveAct_ViewBinding(AudioLiveAct target) {
    // Uses the window's decor view as the root, so each id is looked up across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioLiveAct_ViewBinding(final AudioLiveAct target, View source) {
    // The base binding fills its own fields first, before this class fills the activity's fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.llCustomTitle = Utils.findRequiredViewAsType(source, R.id.llCustomTitle, "field 'llCustomTitle'", LinearLayout.class);
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tvTitle1, "field 'tvTitle1'", TextView.class);
    // The tvTitle field is filled from the view with id tvMeetingTitle, not from a view with id
    // tvTitle.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvMeetingTitle, "field 'tvTitle'", TextView.class);
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.ivVoice, "field 'ivVoice'", ImageView.class);
    target.ivMeetingBg = Utils.findRequiredViewAsType(source, R.id.ivMeetingBg, "field 'ivMeetingBg'", ImageView.class);
    target.tvMeetingNumber = Utils.findRequiredViewAsType(source, R.id.tvMeetingNumber, "field 'tvMeetingNumber'", TextView.class);
    // Finds the view once and then casts it, so the same view fills the field and gets the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tvCloseVoice, "field 'tvCloseVoice' and method 'onClick'");
    target.tvCloseVoice = Utils.castView(view, R.id.tvCloseVoice, "field 'tvCloseVoice'", TextView.class);
    tvCloseVoiceView = view;
    // The debouncing listener ignores clicks that arrive before the previous one is handled, so a
    // quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHand, "field 'tvHand' and method 'onClick'");
    target.tvHand = Utils.castView(view, R.id.tvHand, "field 'tvHand'", TextView.class);
    tvHandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rvMember = Utils.findRequiredViewAsType(source, R.id.rvMember, "field 'rvMember'", RecyclerView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.myNv = Utils.findRequiredViewAsType(source, R.id.myNv, "field 'myNv'", MyNavigationBar.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ConsecutiveViewPager.class);
    target.flNv = Utils.findRequiredViewAsType(source, R.id.flNv, "field 'flNv'", LinearLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", LinearLayout.class);
    target.scrollerLayout = Utils.findRequiredViewAsType(source, R.id.scrollerLayout, "field 'scrollerLayout'", ConsecutiveScrollerLayout.class);
    // The view is looked up only to attach the click handler; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.tvBack, "method 'onClick'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioLiveAct target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCustomTitle = null;
    target.tvTitle1 = null;
    target.tvTitle = null;
    target.ivVoice = null;
    target.ivMeetingBg = null;
    target.tvMeetingNumber = null;
    target.tvCloseVoice = null;
    target.tvHand = null;
    target.rvMember = null;
    target.tvTime = null;
    target.myNv = null;
    target.vp = null;
    target.flNv = null;
    target.llTitle = null;
    target.scrollerLayout = null;

    // Listeners are removed through the saved views, because the activity fields are already null
    // and tvBack never had one.
    tvCloseVoiceView.setOnClickListener(null);
    tvCloseVoiceView = null;
    tvHandView.setOnClickListener(null);
    tvHandView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
