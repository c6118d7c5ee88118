// Stand-in for Fragmentation 1.3.x (me.yokeyword.fragmentation): only the members this app calls,
// written from its callers.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * The fragment stack of an ISupportActivity (a FragmentActivity): loads root fragments, starts,
 * shows/hides, replaces and pops fragments through its support FragmentManager, routes the back
 * press through the visible fragments, and holds the activity's FragmentAnimator.
 */
public class SupportActivityDelegate {
    private final ISupportActivity support;
    private final FragmentActivity activity;
    private final TransactionDelegate transactionDelegate = new TransactionDelegate();
    private FragmentAnimator fragmentAnimator;
    @DrawableRes
    private int defaultFragmentBackground;
    /** False while a fragment's enter animation runs: touches are held back until it ends. */
    boolean fragmentClickable = true;

    public SupportActivityDelegate(ISupportActivity support) {
        if (!(support instanceof FragmentActivity)) {
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity");
        }
        this.support = support;
        this.activity = (FragmentActivity) support;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        fragmentAnimator = support.onCreateFragmentAnimator();
    }

    /**
     * The debug stack view of Fragmentation is not drawn by this stand-in; the app installs stack
     * view mode 0 (none).
     */
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onDestroy() {
        transactionDelegate.stop();
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(transactionDelegate, getSupportFragmentManager(), null);
    }

    /**
     * @return true while a fragment's enter animation runs, so the activity drops the touch
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !fragmentClickable;
    }

    /**
     * The active (visible, innermost) fragment and then its parents may consume the back press;
     * otherwise the activity's onBackPressedSupport runs. Queued behind pending transactions.
     */
    public void onBackPressed() {
        transactionDelegate.enqueue(new Runnable() {
            @Override
            public void run() {
                fragmentClickable = true;
                ISupportFragment active = SupportHelper.getActiveFragment(getSupportFragmentManager());
                if (transactionDelegate.dispatchBackPressedEvent(active)) {
                    return;
                }
                support.onBackPressedSupport();
            }
        });
    }

    /**
     * Pops the top fragment while more than one step is on the back stack; otherwise finishes the
     * activity.
     */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    public FragmentAnimator getFragmentAnimator() {
        return fragmentAnimator;
    }

    /**
     * Sets the animator of the activity and of its fragments that use the activity's animator.
     */
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ISupportFragment) {
                SupportFragmentDelegate delegate = ((ISupportFragment) fragment).getSupportDelegate();
                if (delegate.animByActivity) {
                    delegate.fragmentAnimator = fragmentAnimator;
                }
            }
        }
    }

    /**
     * The default animator: no animation (the library's default slides use its own anim resources,
     * which stand-ins don't add).
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /**
     * Background for fragment views that have none (0: the theme's window background).
     */
    public void setDefaultFragmentBackground(@DrawableRes int backgroundRes) {
        defaultFragmentBackground = backgroundRes;
    }

    int getDefaultFragmentBackground() {
        return defaultFragmentBackground;
    }

    TransactionDelegate getTransactionDelegate() {
        return transactionDelegate;
    }

    // ---------------------------------------------------------------- stack

    /** Loads toFragment as the root of the container, on the back stack, without animation. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack,
                                 boolean allowAnimation) {
        transactionDelegate.loadRootFragment(getSupportFragmentManager(), containerId, toFragment,
                addToBackStack, allowAnimation);
    }

    /** Adds all fragments to the container and shows the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        transactionDelegate.loadMultipleRootFragment(getSupportFragmentManager(), containerId, showPosition,
                toFragments);
    }

    /** Shows showFragment and hides all other fragments. */
    public void showHideFragment(ISupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        transactionDelegate.showHideFragment(getSupportFragmentManager(), showFragment, hideFragment);
    }

    /** Starts toFragment above the top fragment. */
    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    /** @param launchMode ISupportFragment.STANDARD, SINGLETOP or SINGLETASK */
    public void start(ISupportFragment toFragment, int launchMode) {
        transactionDelegate.start(getSupportFragmentManager(), null, toFragment, launchMode);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        transactionDelegate.startForResult(getSupportFragmentManager(), null, toFragment, requestCode);
    }

    /** Starts toFragment in place of the top fragment, which is popped. */
    public void startWithPop(ISupportFragment toFragment) {
        transactionDelegate.startWithPop(getSupportFragmentManager(), null, toFragment);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        transactionDelegate.replaceFragment(getSupportFragmentManager(), null, toFragment, addToBackStack);
    }

    public void pop() {
        transactionDelegate.pop(getSupportFragmentManager());
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(targetFragmentClass, includeTargetFragment, null);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment,
                      Runnable afterPopTransactionRunnable) {
        popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable,
                TransactionDelegate.DEFAULT_POPTO_ANIM);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment,
                      Runnable afterPopTransactionRunnable, int popAnim) {
        transactionDelegate.popTo(getSupportFragmentManager(), targetFragmentClass, includeTargetFragment,
                afterPopTransactionRunnable, popAnim);
    }

    private FragmentManager getSupportFragmentManager() {
        return activity.getSupportFragmentManager();
    }
}
