/*
 * Connects LiveAiFrm's annotated fields to views in its inflated layout and routes clicks on
 * cdMore and tvLast to its onClick. The constructor looks up each view by id, failing if a
 * required one is missing or of the wrong type, and keeps the two clickable views so unbind can
 * remove their listeners. unbind can run once; it clears the fragment's view fields and the
 * listeners before the base class unbinds.
 */
package com.ellafen.zhengtong.ui.audio_live.ai;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpFragment_ViewBinding;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;

public class LiveAiFrm_ViewBinding extends BaseMvpFragment_ViewBinding {
  private LiveAiFrm target;

  private View view2131296364;

  private View view2131296994;

  @UiThread
  public LiveAiFrm_ViewBinding(final LiveAiFrm target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ptrPtr = Utils.findRequiredViewAsType(source, R.id.ptrPtr, "field 'ptrPtr'", PtrClassicRefreshLayout.class);
    // cdMore is found first as a plain View so the same reference can be stored in view2131296364
    // and given the click listener.
    view = Utils.findRequiredView(source, R.id.cdMore, "field 'cdMore' and method 'onClick'");
    target.cdMore = Utils.castView(view, R.id.cdMore, "field 'cdMore'", CardView.class);
    view2131296364 = view;
    // Clicks go through ButterKnife's debouncing listener to the fragment's onClick, which tells
    // cdMore and tvLast apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewShader = Utils.findRequiredView(source, R.id.viewShader, "field 'viewShader'");
    view = Utils.findRequiredView(source, R.id.tvLast, "field 'tvLast' and method 'onClick'");
    target.tvLast = Utils.castView(view, R.id.tvLast, "field 'tvLast'", TextView.class);
    view2131296994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.flLast = Utils.findRequiredViewAsType(source, R.id.flLast, "field 'flLast'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LiveAiFrm target = this.target;
    // A second unbind fails fast here instead of touching already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.ptrPtr = null;
    target.cdMore = null;
    target.viewShader = null;
    target.tvLast = null;
    target.flLast = null;

    // Listeners are removed because they reference the fragment, which could otherwise stay
    // reachable from the views.
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    view2131296994.setOnClickListener(null);
    view2131296994 = null;

    super.unbind();
  }
}
