/*
 * Butter Knife binding that fills MyMeetingFrm's view fields from the inflated layout and sends
 * ivDelete clicks to its onClick. unbind undoes each of these steps before the base binding
 * unbinds.
 */
package com.ellafen.zhengtong.ui.mine.my_meeting;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpFragment_ViewBinding;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;

public class MyMeetingFrm_ViewBinding extends BaseMvpFragment_ViewBinding {

  private MyMeetingFrm target;

  /**
   * Kept so that unbind can still detach the click listener after target.ivDelete has been
   * cleared.
   */
  private View ivDeleteView;

  @UiThread
  public MyMeetingFrm_ViewBinding(final MyMeetingFrm target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, so the
    // layout must contain all five views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.ptrPtr = Utils.findRequiredViewAsType(source, R.id.ptrPtr, "field 'ptrPtr'", PtrClassicRefreshLayout.class);
    View view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onClick'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    // The debouncing listener collapses rapid repeat clicks into a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

  }

  @Override
  public void unbind() {
    MyMeetingFrm target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind throw instead of running twice.
    this.target = null;

    target.recyclerView = null;
    target.cardView = null;
    target.etSearch = null;
    target.ptrPtr = null;
    target.ivDelete = null;

    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;

    // Base bindings are released last, after this class's own fields.
    super.unbind();
  }

}
