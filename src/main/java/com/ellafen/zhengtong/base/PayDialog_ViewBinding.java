/*
 * Looks up the dialog's four views and wires the pay and close buttons to PayDialog.click; unbind
 * clears those fields and listeners. Binding from the dialog alone uses its window's decor view as
 * the lookup root.
 */
package com.ellafen.zhengtong.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;

public class PayDialog_ViewBinding implements Unbinder {
  private PayDialog target;

  private View viewTvPay;

  private View viewIvClose;

  @UiThread
  public PayDialog_ViewBinding(PayDialog target) {
    // The decor view holds the content set in PayDialog's constructor, so setContentView must run
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayDialog_ViewBinding(final PayDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException naming the field when the id is absent or the
    // view has another type.
    target.cb_one = Utils.findRequiredViewAsType(source, R.id.cb_one, "field 'cb_one'", CheckBox.class);
    target.cb_two = Utils.findRequiredViewAsType(source, R.id.cb_two, "field 'cb_two'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tv_pay' and method 'click'");
    target.tv_pay = Utils.castView(view, R.id.tv_pay, "field 'tv_pay'", TextView.class);
    viewTvPay = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap on pay
    // reports only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.pay_money = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'pay_money'", TextView.class);
    // iv_close has no field, so its view is kept only in viewIvClose, for unbind.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'click'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayDialog target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cb_one = null;
    target.cb_two = null;
    target.tv_pay = null;
    target.pay_money = null;

    // The click listeners are removed so the views no longer reach back to the dialog.
    viewTvPay.setOnClickListener(null);
    viewTvPay = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
