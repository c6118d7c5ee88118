/*
 * FlexboxLayoutManager that turns incoming layout params into Flexbox params, using the most
 * specific copy constructor that fits.
 */
package com.ellafen.zhengtong.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayoutManager;

public class MyFlexboxLayoutManager extends FlexboxLayoutManager {


  public MyFlexboxLayoutManager(Context context) {
    super(context);
  }

  public MyFlexboxLayoutManager(Context context, int flexDirection) {
    super(context, flexDirection);
  }

  public MyFlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
    super(context, flexDirection, flexWrap);
  }

  @Override
  public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
    FlexboxLayoutManager.LayoutParams params = null;
    // RecyclerView.LayoutParams extends MarginLayoutParams, so it must be tested first. The margin
    // branch keeps the margins, and only plain params fall back to width and height.
    if (lp instanceof RecyclerView.LayoutParams) {
      params = new FlexboxLayoutManager.LayoutParams((RecyclerView.LayoutParams) lp);
    } else if (lp instanceof ViewGroup.MarginLayoutParams) {
      params = new FlexboxLayoutManager.LayoutParams((ViewGroup.MarginLayoutParams) lp);
    } else {
      params = new FlexboxLayoutManager.LayoutParams(lp);
    }
    // Never null, since every branch builds a new object.
    return params;
  }
}
