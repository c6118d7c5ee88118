/*
 * Connects LiveUserFrm's recycler view, search box and clear icon to the views with matching ids
 * under the fragment root, and sends clicks on the clear icon to the fragment's onClick. unbind
 * nulls the fields, detaches the listener, and throws if called twice.
 */
package com.ellafen.zhengtong.ui.audio_live;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpFragment_ViewBinding;

public class LiveUserFrm_ViewBinding extends BaseMvpFragment_ViewBinding {
  private LiveUserFrm target;

  /**
   * Kept so unbind can detach the listener after the fragment field ivDelete has been nulled.
   */
  private View ivDeleteView;

  @UiThread
  public LiveUserFrm_ViewBinding(final LiveUserFrm target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    // The same looked-up view fills ivDelete and receives the debounced click handler.
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onClick'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LiveUserFrm target = this.target;
    // The target is nulled before its fields, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.etSearch = null;
    target.ivDelete = null;

    // Removes the listener so the detached view no longer calls into the fragment.
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;

    super.unbind();
  }
}
