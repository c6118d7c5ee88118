// Stand-in for support-library Flexbox (com.google.android.flexbox): only the members this app
// calls, written from its callers.
package com.google.android.flexbox;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Whether items that don't fit the line start a new line: WRAP does, NOWRAP keeps one line. */
@IntDef({FlexWrap.NOWRAP, FlexWrap.WRAP})
@Retention(RetentionPolicy.SOURCE)
public @interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
}
