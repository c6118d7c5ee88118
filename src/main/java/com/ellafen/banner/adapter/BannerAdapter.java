package com.ellafen.banner.adapter;

import android.content.Context;
import android.view.View;

import com.ellafen.banner.LMBanners;

/**
 * Supplies the page view of each banner item.
 */
public interface BannerAdapter<T> {

    View getView(LMBanners banners, Context context, int position, T data);
}
