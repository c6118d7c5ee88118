/*
 * Wires a MeetingSearchAct's view fields and click handlers to views found under a root view, and
 * releases them again on unbind. The constructor looks up each required view, casts it to the
 * field's type and stores it. ivClear, ivDelete and ivBack also get debouncing listeners that all
 * forward to the activity's single onClick. unbind may run at most once per binding and undoes
 * both the fields and the listeners.
 */
package com.ellafen.zhengtong.ui.calendar.search;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct_ViewBinding;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;

public class MeetingSearchAct_ViewBinding extends BaseMvpAct_ViewBinding {
  private MeetingSearchAct target;

  private View ivClearView;

  private View ivDeleteView;

  private View ivBackView;

  @UiThread
  public MeetingSearchAct_ViewBinding(MeetingSearchAct target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetingSearchAct_ViewBinding(final MeetingSearchAct target, View source) {
    // The base binding runs first, so inherited fields are bound before this class's fields.
    super(target, source);

    this.target = target;

    target.rvHistoryList = Utils.findRequiredViewAsType(source, R.id.rvHistoryList, "field 'rvHistoryList'", RecyclerView.class);
    target.scHistory = Utils.findRequiredViewAsType(source, R.id.scHistory, "field 'scHistory'", ScrollView.class);
    target.rvResultList = Utils.findRequiredViewAsType(source, R.id.rvResultList, "field 'rvResultList'", RecyclerView.class);
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", PtrClassicRefreshLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", LinearLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    View view;
    // ivClear is looked up once and used both for the field and for the click listener, and it is
    // kept in ivClearView for unbind.
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'onClick'");
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MeetingSearchAct target = this.target;
    // A second call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHistoryList = null;
    target.scHistory = null;
    target.rvResultList = null;
    target.ptrClassicFrameLayout = null;
    target.llTitle = null;
    target.tvHint = null;
    target.etSearch = null;
    target.ivClear = null;

    // Listeners are detached so that the views no longer hold the activity once it is gone.
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    super.unbind();
  }
}
