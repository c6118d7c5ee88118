// Stand-in for Fragmentation 1.3.x (me.yokeyword.fragmentation): only the members this app calls,
// written from its callers.
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentManager;

/**
 * A start with extra settings, from an activity's top fragment or from one fragment. The app only
 * obtains it; what it can set here is the tag the started fragment and its back stack entry get.
 */
public class ExtraTransaction {
    private final TransactionDelegate transactionDelegate;
    private final FragmentManager fragmentManager;
    private final ISupportFragment from;
    private String tag;

    ExtraTransaction(TransactionDelegate transactionDelegate, FragmentManager fragmentManager,
                     ISupportFragment from) {
        this.transactionDelegate = transactionDelegate;
        this.fragmentManager = fragmentManager;
        this.from = from;
    }

    public ExtraTransaction setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public void start(ISupportFragment toFragment) {
        transactionDelegate.start(fragmentManager, from, toFragment,
                tag != null ? tag : toFragment.getClass().getName());
    }
}
