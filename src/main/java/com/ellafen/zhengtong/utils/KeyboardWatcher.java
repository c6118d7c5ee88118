/*
 * Detects the soft keyboard opening or closing by watching the bottom edge of the window's visible
 * frame on each layout of the decor view. Each move larger than 200 pixels is reported to the
 * listener that attach sets.
 */
package com.ellafen.zhengtong.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘弹出隐藏监听
 */

public class KeyboardWatcher {

  private View decorView;
  private KeyboardWatcher.KeyboardListener listener;

  public KeyboardWatcher(Activity activity) {
    decorView = activity.getWindow().getDecorView();
    decorView.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int visibleBottom = r.bottom;
            System.out.println("" + visibleBottom);
            // A value of 0 means there is no baseline yet, so the first layout only records one.
            if (lastBottom == 0) {
              lastBottom = r.bottom;
              return;
            }
            if (lastBottom != visibleBottom) {
              // Moves of 200 pixels or less are ignored and leave the baseline as it is. For
              // example, a bottom of 1920 followed by 1100 reports shown(820) and moves the
              // baseline to 1100; a later 1920 reports hidden(820).
              if (lastBottom - visibleBottom > 200) {//上升
                if (listener != null) {
                  listener.onKeyboardShown(lastBottom - visibleBottom);
                }
                lastBottom = visibleBottom;
              } else if (visibleBottom - lastBottom > 200) {//下降
                if (listener != null) {
                  listener.onKeyboardHidden(visibleBottom - lastBottom);
                }
                lastBottom = visibleBottom;
              }
            }
          }
        });
  }

  int lastBottom;

  private void setListener(KeyboardListener listener) {
    this.listener = listener;
  }

  public static void attach(Activity activity, KeyboardListener listener) {
    new KeyboardWatcher(activity).setListener(listener);
  }

  /**
   * Both methods receive the change in the visible bottom in pixels, not a height.
   */
  public interface KeyboardListener {

    void onKeyboardShown(int visibleHeight);

    void onKeyboardHidden(int visibleHeight);
  }
}
