/*
 * Sets and clears BaseMvpFragment's optional ptrLayout field from a given source view.
 */
package com.ellafen.zhengtong.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class BaseMvpFragment_ViewBinding implements Unbinder {
  private BaseMvpFragment target;

  @UiThread
  public BaseMvpFragment_ViewBinding(BaseMvpFragment target, View source) {
    this.target = target;

    // An optional lookup: a layout without R.id.ptr_layout leaves ptrLayout null instead of
    // throwing, and onLazyInitView checks for that.
    target.ptrLayout = Utils.findOptionalViewAsType(source, R.id.ptr_layout, "field 'ptrLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMvpFragment target = this.target;
    // A second unbind throws, so the caller must drop the Unbinder after one call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrLayout = null;
  }
}
