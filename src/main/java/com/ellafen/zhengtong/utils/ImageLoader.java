/*
 * Loads images into ImageViews with Glide at high priority, showing the same drawable while
 * loading and when loading fails.
 */
package com.ellafen.zhengtong.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ellafen.zhengtong.config.AppConfig;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.AppContext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    public static void loadDesignerImage(ImageView imageView, String url) {
        // Uses the app-wide context from AppContext instead of one passed in, so the request
        // follows the application's lifecycle rather than an Activity's.
        Drawable placeholder = AppContext.getInstance().getContext().getResources().getDrawable(R.mipmap.icon_designer_default);
        // Relative paths get the server base from AppConfig.server as a prefix. Empty values and
        // strings that start with "http" are passed through unchanged.
        Glide.with(AppContext.getInstance().getContext())
                .load(TextUtils.isEmpty(url) || url.startsWith("http") ? url : AppConfig.server("https://media.example:21443/app/sit//") + url)
                .apply(
                        new RequestOptions()
                                .placeholder(placeholder)
                                .priority(Priority.HIGH)
                                .error(placeholder))
                .into(imageView);
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String url, int resId, Context context) {
        // The caller's context both resolves resId and scopes the Glide request.
        Drawable placeholder = context.getDrawable(resId);
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .placeholder(placeholder)
                                .priority(Priority.HIGH)
                                .error(placeholder))
                .into(imageView);
    }
}
