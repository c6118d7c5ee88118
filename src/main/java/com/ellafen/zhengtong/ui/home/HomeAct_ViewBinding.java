/*
 * Connects HomeAct's fields and click handling to the inflated layout and undoes it all on unbind.
 * Each of the five clickable views gets a listener that forwards to HomeAct.onClick and is kept in
 * a field here so unbind can remove it; tvCalendar and tvHistory are kept only here, because
 * HomeAct has no fields for them. The base binding runs first in the constructor and last in
 * unbind, and the target field is the bound flag, so a second unbind throws.
 */
package com.ellafen.zhengtong.ui.home;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct_ViewBinding;

public class HomeAct_ViewBinding extends BaseMvpAct_ViewBinding {
  private HomeAct target;

  private View tvEnterView;
  private View ivIconView;
  private View tvNameView;
  private View tvCalendarView;
  private View tvHistoryView;

  @UiThread
  public HomeAct_ViewBinding(HomeAct target) {
    // With no source given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeAct_ViewBinding(final HomeAct target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'rlTitle'", RelativeLayout.class);
    // Looked up untyped first so the same view can be cast into the field and also given a
    // listener.
    view = Utils.findRequiredView(source, R.id.tvEnter, "field 'tvEnter' and method 'onClick'");
    target.tvEnter = Utils.castView(view, R.id.tvEnter, "field 'tvEnter'", TextView.class);
    tvEnterView = view;
    // Each of the five listeners is a DebouncingOnClickListener, which drops rapid repeat clicks
    // before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etNum = Utils.findRequiredViewAsType(source, R.id.etNum, "field 'etNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivIcon, "field 'ivIcon' and method 'onClick'");
    target.ivIcon = Utils.castView(view, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    ivIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvName, "field 'tvName' and method 'onClick'");
    target.tvName = Utils.castView(view, R.id.tvName, "field 'tvName'", TextView.class);
    tvNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    // The calendar view has no HomeAct field, only a click binding.
    view = Utils.findRequiredView(source, R.id.tvCalendar, "method 'onClick'");
    tvCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHistory, "method 'onClick'");
    tvHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeAct target = this.target;
    // The target is cleared first, so a repeated unbind is caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTitle = null;
    target.tvEnter = null;
    target.etNum = null;
    target.ivIcon = null;
    target.tvName = null;
    target.recyclerView = null;
    target.tvVersion = null;

    // Every click view was set in the constructor, so each is non-null here; its listener is
    // removed before the reference is dropped.
    tvEnterView.setOnClickListener(null);
    tvEnterView = null;
    ivIconView.setOnClickListener(null);
    ivIconView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    tvCalendarView.setOnClickListener(null);
    tvCalendarView = null;
    tvHistoryView.setOnClickListener(null);
    tvHistoryView = null;

    super.unbind();
  }
}
