/*
 * Binding for the home fragment. After the base binding runs, it fills the fragment's banner field
 * from the banners view. On unbind it clears that field and then the base bindings. Since the
 * target is nulled first, a second unbind throws.
 */
package com.ellafen.zhengtong.ui.home;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ellafen.banner.LMBanners;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpFragment_ViewBinding;

public class HomeFrm_ViewBinding extends BaseMvpFragment_ViewBinding {
  private HomeFrm target;

  @UiThread
  public HomeFrm_ViewBinding(HomeFrm target, View source) {
    super(target, source);

    this.target = target;

    target.mLBanners = Utils.findRequiredViewAsType(source, R.id.banners, "field 'mLBanners'", LMBanners.class);
  }

  @Override
  public void unbind() {
    HomeFrm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLBanners = null;

    super.unbind();
  }
}
