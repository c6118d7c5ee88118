/*
 * Subclasses the classic pull-to-refresh frame layout without adding behaviour, so that layouts
 * can name this type and each constructor passes straight through.
 */
package com.ellafen.zhengtong.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh layout of the list screens (ultra-ptr's classic header).
 */
public class PtrClassicRefreshLayout extends PtrClassicFrameLayout {

    public PtrClassicRefreshLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor, passing along the XML attributes of the
     * tag.
     */
    public PtrClassicRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
