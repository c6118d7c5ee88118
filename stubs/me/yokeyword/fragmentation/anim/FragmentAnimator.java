// Stand-in for Fragmentation 1.3.x (me.yokeyword.fragmentation): only the members this app calls,
// written from its callers.
package me.yokeyword.fragmentation.anim;

import android.support.annotation.AnimRes;

/**
 * The four animation resources of a fragment transition: enter and exit when a fragment is
 * started and its predecessor hidden, popEnter and popExit when it is popped. A resource of 0 means
 * no animation, which is what the default animator holds (stand-ins add no resources).
 */
public class FragmentAnimator {
    @AnimRes
    private final int enter;
    @AnimRes
    private final int exit;
    @AnimRes
    private final int popEnter;
    @AnimRes
    private final int popExit;

    public FragmentAnimator() {
        this(0, 0, 0, 0);
    }

    public FragmentAnimator(@AnimRes int enter, @AnimRes int exit) {
        this(enter, exit, 0, 0);
    }

    public FragmentAnimator(@AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }
}
