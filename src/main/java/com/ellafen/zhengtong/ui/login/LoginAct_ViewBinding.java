/*
 * Connects the login screen's views to LoginAct. The constructor looks up each view by id, stores
 * fourteen typed views in the activity's fields, and wires six clickable views to the activity's
 * single onClick(View). The view references kept here exist only so unbind can detach those
 * listeners later. unbind must run once, after the constructor: it clears the activity's fields,
 * removes the listeners, and then hands over to the base binding so that its bindings are cleared
 * last.
 */
package com.ellafen.zhengtong.ui.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct_ViewBinding;
import com.ellafen.zhengtong.widget.MyEditText;

public class LoginAct_ViewBinding extends BaseMvpAct_ViewBinding {
  /**
   * The bound activity. unbind sets it to null, which is how a second unbind call is detected.
   */
  private LoginAct loginAct;

  /**
   * Held only so unbind can remove the click listener. tvPrivacy, tvUser and llCheck have no
   * activity field, so these references are the only handle on them here.
   */
  private View tvNextStepView;

  private View tvLoginView;

  private View tvSendView;

  private View tvPrivacyView;

  private View tvUserView;

  private View llCheckView;

  /**
   * Searches from the window's decor view, so every id must exist somewhere in the activity's
   * window.
   */
  @UiThread
  public LoginAct_ViewBinding(LoginAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAct_ViewBinding(final LoginAct target, View source) {
    // Base bindings are made first, and unbind reverses this by clearing them last.
    super(target, source);

    this.loginAct = target;

    View view;
    // Throws if the id is absent, and the description text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.tvNextStep, "field 'tvNextStep' and method 'onClick'");
    target.tvNextStep = Utils.castView(view, R.id.tvNextStep, "field 'tvNextStep'", TextView.class);
    tvNextStepView = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been handled, so a double tap does not run onClick twice. Each listener forwards the tapped
    // view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogin, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.tvLogin, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fields with no click method use a single lookup that finds and casts in one step, so a view
    // of the wrong type fails here rather than later.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
    target.etCode1 = Utils.findRequiredViewAsType(source, R.id.etCode1, "field 'etCode1'", MyEditText.class);
    target.etCode2 = Utils.findRequiredViewAsType(source, R.id.etCode2, "field 'etCode2'", MyEditText.class);
    target.etCode3 = Utils.findRequiredViewAsType(source, R.id.etCode3, "field 'etCode3'", MyEditText.class);
    target.etCode4 = Utils.findRequiredViewAsType(source, R.id.etCode4, "field 'etCode4'", MyEditText.class);
    target.etCode5 = Utils.findRequiredViewAsType(source, R.id.etCode5, "field 'etCode5'", MyEditText.class);
    target.etCode6 = Utils.findRequiredViewAsType(source, R.id.etCode6, "field 'etCode6'", MyEditText.class);
    target.llCode = Utils.findRequiredViewAsType(source, R.id.llCode, "field 'llCode'", LinearLayout.class);
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.llLogin, "field 'llLogin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvSend, "field 'tvSend' and method 'onClick'");
    target.tvSend = Utils.castView(view, R.id.tvSend, "field 'tvSend'", TextView.class);
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    // Bound for its click only; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.tvPrivacy, "method 'onClick'");
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUser, "method 'onClick'");
    tvUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCheck, "method 'onClick'");
    llCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginAct target = this.loginAct;
    // A second call finds the target already null and throws instead of touching cleared
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.loginAct = null;

    target.tvNextStep = null;
    target.tvLogin = null;
    target.etPhone = null;
    target.ivCheck = null;
    target.etCode1 = null;
    target.etCode2 = null;
    target.etCode3 = null;
    target.etCode4 = null;
    target.etCode5 = null;
    target.etCode6 = null;
    target.llCode = null;
    target.llLogin = null;
    target.tvSend = null;
    target.tvText = null;

    // Removing the listeners stops these views from keeping the activity reachable through the
    // anonymous listener objects after unbinding.
    tvNextStepView.setOnClickListener(null);
    tvNextStepView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
    tvUserView.setOnClickListener(null);
    tvUserView = null;
    llCheckView.setOnClickListener(null);
    llCheckView = null;

    // Base cleanup runs last, mirroring the constructor's order.
    super.unbind();
  }
}
