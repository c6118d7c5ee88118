/*
 * Shows centered toasts built from the app's toast layout. The show methods all forward to show,
 * which can be called from any thread. showMessage builds a shared toast the first time it runs,
 * and after that it only swaps the text and shows the toast again.
 */
package com.ellafen.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellafen.common.utils.CommonInit;
import com.ellafen.zhengtong.R;

public class ToastUtils extends Toast {

  /**
   * Created by the first showMessage call and kept afterwards, so repeated messages replace the
   * text of this one toast.
   */
  private static Toast toast;
  /**
   * Set on every makeToast call; showMessage writes each later message into it.
   */
  private static TextView messageView;

  public ToastUtils(Context context) {
    super(context);
  }

  public static Toast makeToast(Context context, CharSequence message, int duration) {
    Toast result = new Toast(context);
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.toast, null);
    messageView = v.findViewById(R.id.message);
    messageView.setText(message);
    result.setView(v);
    result.setGravity(Gravity.CENTER, 0, 0);
    result.setDuration(duration);

    return result;
  }

  public static void showMessage(String message) {
    if (toast == null) {
      // The toast is created with LENGTH_SHORT, and later calls keep that duration.
      toast = ToastUtils.makeToast(CommonInit.getContext(), message, Toast.LENGTH_SHORT);
    } else {
      messageView.setText(message);
    }
    toast.show();
  }

  /**
   * Shows at once on the main thread; a call from any other thread (a network or player callback)
   * is posted to it.
   */
  public static void show(String message) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      showMessage(message);
    } else {
      new Handler(Looper.getMainLooper()).post(() -> showMessage(message));
    }
  }

  public static void showToast(String message) {
    show(message);
  }

  public static void showError(String message) {
    show(message);
  }

  public static void showErrorMessage(String message) {
    show(message);
  }
}
