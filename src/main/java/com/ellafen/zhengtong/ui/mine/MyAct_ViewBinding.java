/*
 * Connects the profile screen's views to MyAct. Five typed views go into the activity's fields,
 * and six clickable views get debounced listeners. The header image calls the no-argument onClick,
 * while the five rows all call onClick(View) with the tapped view. unbind must run once after
 * construction: it clears the fields, detaches the listeners, then lets the base binding clean up.
 */
package com.ellafen.zhengtong.ui.mine;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct_ViewBinding;

public class MyAct_ViewBinding extends BaseMvpAct_ViewBinding {
  /**
   * unbind sets this to null, which marks the binding as cleared.
   */
  private MyAct target;

  /**
   * The stored views exist only so unbind can remove their listeners.
   */
  private View ivHeaderView;

  private View tvPrivacyView;

  private View tvUserView;

  private View tvMeetingView;

  private View tvAboutView;

  private View tvSettingView;

  @UiThread
  public MyAct_ViewBinding(MyAct target) {
    // Searches the whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAct_ViewBinding(final MyAct target, View source) {
    super(target, source);

    this.target = target;

    target.tvTelV = Utils.findRequiredViewAsType(source, R.id.tvTelV, "field 'tvTelV'", TextView.class);
    target.tvNameV = Utils.findRequiredViewAsType(source, R.id.tvNameV, "field 'tvNameV'", EditText.class);
    View view;
    // ivHeader is both a field and a click target, so it is found once, cast, stored, and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.ivHeader, "field 'ivHeader' and method 'onClick'");
    target.ivHeader = Utils.castView(view, R.id.ivHeader, "field 'ivHeader'", ImageView.class);
    ivHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument overload, which carries the permission annotation in MyAct.
        target.onClick();
      }
    });
    target.tvHead = Utils.findRequiredViewAsType(source, R.id.tvHead, "field 'tvHead'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    // Rows bound only for clicks; MyAct has no fields for them.
    view = Utils.findRequiredView(source, R.id.tvPrivacy, "method 'onClick'");
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUser, "method 'onClick'");
    tvUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMeeting, "method 'onClick'");
    tvMeetingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAbout, "method 'onClick'");
    tvAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSetting, "method 'onClick'");
    tvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyAct target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTelV = null;
    target.tvNameV = null;
    target.ivHeader = null;
    target.tvHead = null;
    target.tvEmail = null;

    // Detaching the listeners keeps these views from holding the activity through the listener
    // objects.
    ivHeaderView.setOnClickListener(null);
    ivHeaderView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
    tvUserView.setOnClickListener(null);
    tvUserView = null;
    tvMeetingView.setOnClickListener(null);
    tvMeetingView = null;
    tvAboutView.setOnClickListener(null);
    tvAboutView = null;
    tvSettingView.setOnClickListener(null);
    tvSettingView = null;

    // Base cleanup runs last, reversing the constructor's order.
    super.unbind();
  }
}
