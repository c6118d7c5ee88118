// Stand-in for Fragmentation 1.3.x (me.yokeyword.fragmentation): only the members this app calls,
// written from its callers.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Implemented by a FragmentActivity that hosts ISupportFragments; it forwards to its
 * SupportActivityDelegate.
 */
public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    ExtraTransaction extraTransaction();

    FragmentAnimator getFragmentAnimator();

    void setFragmentAnimator(FragmentAnimator fragmentAnimator);

    FragmentAnimator onCreateFragmentAnimator();

    /**
     * Reached on back when no fragment consumed it: pops the stack, or finishes the activity at
     * its root.
     */
    void onBackPressedSupport();
}
