/*
 * Connects LiveDetailFrm's fields to the views with matching ids under the fragment's root view,
 * and sends tvMore clicks to the fragment's onClick. unbind nulls those fields and detaches the
 * listener, and it must run only once.
 */
package com.ellafen.zhengtong.ui.audio_live;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpFragment_ViewBinding;
import com.ellafen.zhengtong.widget.MyFrameLayout;

public class LiveDetailFrm_ViewBinding extends BaseMvpFragment_ViewBinding {
  /**
   * Null after unbind; a second unbind throws.
   */
  private LiveDetailFrm target;

  /**
   * tvMore has no fragment field, so this saved view is the only way unbind can reach it to remove
   * its listener.
   */
  private View tvMoreView;

  @UiThread
  public LiveDetailFrm_ViewBinding(final LiveDetailFrm target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is of the wrong class.
    target.tvMeetContent = Utils.findRequiredViewAsType(source, R.id.tvMeetContent, "field 'tvMeetContent'", TextView.class);
    target.tvCustomerContent = Utils.findRequiredViewAsType(source, R.id.tvCustomerContent, "field 'tvCustomerContent'", TextView.class);
    target.llMeetIntroduce = Utils.findRequiredViewAsType(source, R.id.llMeetIntroduce, "field 'llMeetIntroduce'", LinearLayout.class);
    target.tvMeetingTitle1 = Utils.findRequiredViewAsType(source, R.id.tvMeetingTitle1, "field 'tvMeetingTitle1'", TextView.class);
    target.tvMeetingTag = Utils.findRequiredViewAsType(source, R.id.tvMeetingTag, "field 'tvMeetingTag'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mf = Utils.findRequiredViewAsType(source, R.id.mf, "field 'mf'", MyFrameLayout.class);
    // Looked up only to attach the debounced click handler, which calls the fragment's onClick.
    view = Utils.findRequiredView(source, R.id.tvMore, "method 'onClick'");
    tvMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LiveDetailFrm target = this.target;
    // Rejects a second unbind before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMeetContent = null;
    target.tvCustomerContent = null;
    target.llMeetIntroduce = null;
    target.tvMeetingTitle1 = null;
    target.tvMeetingTag = null;
    target.tvState = null;
    target.recyclerView = null;
    target.mf = null;

    // The listener is removed through the saved view, because the fragment holds no reference to
    // tvMore.
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;

    // The base binding is released after this class's fields.
    super.unbind();
  }
}
