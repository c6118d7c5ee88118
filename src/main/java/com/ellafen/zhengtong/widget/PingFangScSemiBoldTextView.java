/*
 * A TextView whose every constructor ends by replacing the typeface with one that FontCache loads
 * from the font asset path in applyTypeface. Any typeface applied by the superclass constructor is
 * therefore overwritten, whether the view is inflated or created in code.
 */
package com.ellafen.zhengtong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ellafen.zhengtong.utils.FontCache;

public class PingFangScSemiBoldTextView extends TextView {
    public PingFangScSemiBoldTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    public PingFangScSemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    @SuppressWarnings("unused")
    public PingFangScSemiBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        this.setTypeface(FontCache.loadTypeface("fonts/PingFangSemibold.otf", context));
    }
}
