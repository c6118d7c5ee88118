// Stand-in for support-library Flexbox (com.google.android.flexbox): only the members this app
// calls, written from its callers.
package com.google.android.flexbox;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The main axis of a flex container: ROW lays items out left to right. */
@IntDef({FlexDirection.ROW})
@Retention(RetentionPolicy.SOURCE)
public @interface FlexDirection {
    int ROW = 0;
}
