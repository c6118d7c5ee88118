package com.ellafen.banner.transformer;

import android.support.v4.view.ViewPager;

/**
 * How one banner page gives way to the next.
 */
public enum TransitionEffect {
    /** The pager's own horizontal slide, with no transformer. */
    Default(null);

    private final ViewPager.PageTransformer transformer;

    TransitionEffect(ViewPager.PageTransformer transformer) {
        this.transformer = transformer;
    }

    public ViewPager.PageTransformer getTransformer() {
        return transformer;
    }
}
