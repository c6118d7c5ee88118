/*
 * Connects the settings screen to SettingAct. tvVersion goes into the activity's field, and the
 * update, sign-out and account-deletion rows each get a debounced listener that calls
 * onClick(View). unbind may run only once: it clears the field, detaches the three listeners, then
 * lets the base binding clean up.
 */
package com.ellafen.zhengtong.ui.mine;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct_ViewBinding;

public class SettingAct_ViewBinding extends BaseMvpAct_ViewBinding {
  /**
   * unbind sets this to null, so a second call throws.
   */
  private SettingAct target;

  /**
   * Kept only so unbind can remove listeners; the activity has no fields for these rows.
   */
  private View tvLoginOutView;

  private View tvLogOffView;

  private View tvUpdateView;

  @UiThread
  public SettingAct_ViewBinding(SettingAct target) {
    // Looks views up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingAct_ViewBinding(final SettingAct target, View source) {
    super(target, source);

    this.target = target;

    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvLoginOut, "method 'onClick'");
    tvLoginOutView = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogOff, "method 'onClick'");
    tvLogOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUpdate, "method 'onClick'");
    tvUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;

    // Removing the listeners stops the rows from holding the activity after unbinding.
    tvLoginOutView.setOnClickListener(null);
    tvLoginOutView = null;
    tvLogOffView.setOnClickListener(null);
    tvLogOffView = null;
    tvUpdateView.setOnClickListener(null);
    tvUpdateView = null;

    super.unbind();
  }
}
