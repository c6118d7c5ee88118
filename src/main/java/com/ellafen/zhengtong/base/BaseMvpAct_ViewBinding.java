/*
 * Binds the optional ptrLayout view for BaseMvpAct, searching from the given root or, by default,
 * the window's decor view; unbind() clears the field.
 */
package com.ellafen.zhengtong.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class BaseMvpAct_ViewBinding implements Unbinder {
  private BaseMvpAct target;

  @UiThread
  public BaseMvpAct_ViewBinding(BaseMvpAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseMvpAct_ViewBinding(BaseMvpAct target, View source) {
    this.target = target;

    // The optional lookup leaves ptrLayout null when ptr_layout is absent, instead of throwing.
    target.ptrLayout = Utils.findOptionalViewAsType(source, R.id.ptr_layout, "field 'ptrLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMvpAct target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrLayout = null;
  }
}
