/*
 * Attaches FrmlistFrm's refresh layout and RecyclerView from the inflated view after the base
 * binding has set its own fields, and clears them again on unbind. The target reference doubles as
 * the bound flag: unbind nulls it first, so a second unbind throws.
 */
package com.ellafen.zhengtong.ui.frmlist;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpFragment_ViewBinding;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;

public class FrmlistFrm_ViewBinding extends BaseMvpFragment_ViewBinding {
  private FrmlistFrm target;

  @UiThread
  public FrmlistFrm_ViewBinding(FrmlistFrm target, View source) {
    super(target, source);
    this.target = target;

    // A missing view or one of the wrong type fails here, with the quoted field name in the error.
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'", PtrClassicRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FrmlistFrm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.recyclerView = null;

    // Base fields are released only after this class's own.
    super.unbind();
  }
}
