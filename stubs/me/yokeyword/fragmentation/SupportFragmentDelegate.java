// Stand-in for Fragmentation 1.3.x (me.yokeyword.fragmentation): only the members this app calls,
// written from its callers.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * The Fragmentation side of one ISupportFragment (a support Fragment that forwards its lifecycle
 * here). It tells the fragment when it becomes visible to the user and when it stops being so
 * (onSupportVisible / onSupportInvisible, onLazyInitView the first time after its view was made),
 * whether it is shown, hidden, paged in a ViewPager or covered by a started fragment; it plays the
 * FragmentAnimator's animations, hands fragment results back, and does the stack operations in the
 * fragment's own manager (start, pop, popTo ...) and in its child manager (load roots, show/hide,
 * popChild, popToChild).
 */
public class SupportFragmentDelegate {
    private static final String STATE_INVISIBLE_WHEN_LEAVE = "fragmentation_state_invisible_when_leave";

    private final ISupportFragment support;
    private final Fragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ISupportActivity supportActivity;
    private FragmentActivity activity;
    private TransactionDelegate transactionDelegate;

    FragmentAnimator fragmentAnimator;
    /** True while this fragment takes its animator from the activity. */
    boolean animByActivity = true;
    /** Exit animation for the next pop (set by popTo), or DEFAULT_POPTO_ANIM for the animator's. */
    int popExitAnim = TransactionDelegate.DEFAULT_POPTO_ANIM;
    /** The extra arguments of putNewBundle. */
    Bundle newBundle;

    private Bundle savedInstanceState;
    private boolean supportVisible;
    private boolean firstVisible = true;
    private boolean viewReady;
    /** Set when the fragment was not visible as it paused, so resuming does not make it visible. */
    private boolean invisibleWhenLeave;
    private boolean enterAnimRunning;

    private final Runnable notifyEnterAnimEnd = new Runnable() {
        @Override
        public void run() {
            enterAnimRunning = false;
            if (supportActivity != null) {
                supportActivity.getSupportDelegate().fragmentClickable = true;
            }
            if (fragment.isAdded()) {
                support.onEnterAnimationEnd(savedInstanceState);
            }
        }
    };

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new RuntimeException("Must extends Fragment");
        }
        this.support = support;
        this.fragment = (Fragment) support;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(transactionDelegate, fragment.getFragmentManager(), support);
    }

    // ---------------------------------------------------------------- lifecycle

    public void onAttach(Activity activity) {
        if (!(activity instanceof ISupportActivity)) {
            throw new RuntimeException(activity.getClass().getSimpleName() + " must impl ISupportActivity!");
        }
        this.supportActivity = (ISupportActivity) activity;
        this.activity = (FragmentActivity) activity;
        this.transactionDelegate = supportActivity.getSupportDelegate().getTransactionDelegate();
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        if (savedInstanceState != null) {
            invisibleWhenLeave = savedInstanceState.getBoolean(STATE_INVISIBLE_WHEN_LEAVE);
        }
        if (fragmentAnimator == null) {
            fragmentAnimator = support.onCreateFragmentAnimator();
            if (fragmentAnimator == null) {
                fragmentAnimator = supportActivity.getFragmentAnimator();
            }
        }
    }

    /**
     * Maps the transaction's transit onto the FragmentAnimator: opening plays enter (this fragment
     * started) or popExit (this fragment covered); closing plays popEnter (uncovered) or exit
     * (popped). Transactions without a transit animate nothing.
     */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        FragmentAnimator animator = getFragmentAnimator();
        int res = 0;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            res = enter ? animator.getEnter() : animator.getPopExit();
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            res = enter ? animator.getPopEnter() : animator.getExit();
        }
        if (!enter && popExitAnim != TransactionDelegate.DEFAULT_POPTO_ANIM) {
            res = popExitAnim;
            popExitAnim = TransactionDelegate.DEFAULT_POPTO_ANIM;
        }
        if (res == 0) {
            return null;
        }
        Animation animation = AnimationUtils.loadAnimation(activity, res);
        if (enter && transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            // The end is timed by the duration: an AnimationListener is not called when the view
            // is not drawn.
            enterAnimRunning = true;
            supportActivity.getSupportDelegate().fragmentClickable = false;
            handler.removeCallbacks(notifyEnterAnimEnd);
            handler.postDelayed(notifyEnterAnimEnd, animation.getDuration());
        }
        return animation;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        View view = fragment.getView();
        if (view != null) {
            // Touches must not fall through to the fragments below.
            view.setClickable(true);
            setBackground(view);
        }
        viewReady = true;
        // onCreateAnimation comes after this call; without an enter animation the end is now.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!enterAnimRunning) {
                    notifyEnterAnimEnd.run();
                }
            }
        });
        if (!invisibleWhenLeave && !fragment.isHidden() && fragment.getUserVisibleHint() && isParentVisible()) {
            safeDispatchVisible();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_INVISIBLE_WHEN_LEAVE, invisibleWhenLeave);
    }

    public void onResume() {
        if (!supportVisible && !invisibleWhenLeave && isFragmentVisible() && isParentVisible()) {
            safeDispatchVisible();
        }
    }

    public void onPause() {
        if (supportVisible && isFragmentVisible()) {
            invisibleWhenLeave = false;
            dispatchSupportVisible(false);
        } else {
            invisibleWhenLeave = true;
        }
    }

    public void onDestroyView() {
        if (supportActivity != null) {
            supportActivity.getSupportDelegate().fragmentClickable = true;
        }
        handler.removeCallbacksAndMessages(null);
        enterAnimRunning = false;
        viewReady = false;
        firstVisible = true;
    }

    public void onDestroy() {
        transactionDelegate.handleResult(fragment);
    }

    public void onHiddenChanged(boolean hidden) {
        if (!hidden && !fragment.isResumed()) {
            // Shown while paused: becomes visible when it resumes.
            invisibleWhenLeave = false;
            return;
        }
        if (hidden) {
            dispatchSupportVisible(false);
        } else {
            safeDispatchVisible();
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (fragment.isResumed() || (!fragment.isAdded() && isVisibleToUser)) {
            if (!supportVisible && isVisibleToUser) {
                safeDispatchVisible();
            } else if (supportVisible && !isVisibleToUser) {
                dispatchSupportVisible(false);
            }
        } else if (isVisibleToUser) {
            // Paged in while paused: becomes visible when it resumes.
            invisibleWhenLeave = false;
        }
    }

    // ---------------------------------------------------------------- visibility

    /** The first visibility waits for the queued work of this round; later ones are immediate. */
    private void safeDispatchVisible() {
        if (firstVisible) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchSupportVisible(true);
                }
            });
        } else {
            dispatchSupportVisible(true);
        }
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible) {
            if (supportVisible || !viewReady || !fragment.isAdded() || !isFragmentVisible() || !isParentVisible()) {
                return;
            }
            supportVisible = true;
            support.onSupportVisible();
            if (firstVisible) {
                firstVisible = false;
                support.onLazyInitView(savedInstanceState);
            }
            dispatchChildren(true);
        } else {
            if (!supportVisible) {
                return;
            }
            supportVisible = false;
            dispatchChildren(false);
            support.onSupportInvisible();
        }
    }

    private void dispatchChildren(boolean visible) {
        if (!fragment.isAdded()) {
            return;
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof ISupportFragment) {
                ((ISupportFragment) child).getSupportDelegate().dispatchSupportVisible(visible);
            }
        }
    }

    private boolean isFragmentVisible() {
        return !fragment.isHidden() && fragment.getUserVisibleHint();
    }

    private boolean isParentVisible() {
        Fragment parent = fragment.getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof ISupportFragment) {
            return ((ISupportFragment) parent).getSupportDelegate().isSupportVisible();
        }
        return !parent.isHidden() && parent.getUserVisibleHint();
    }

    // ---------------------------------------------------------------- ISupportFragment defaults

    /** Default of ISupportFragment.enqueueAction: runs after the queued transactions. */
    public void enqueueAction(Runnable runnable) {
        transactionDelegate.enqueue(runnable);
    }

    /** Default of ISupportFragment.onEnterAnimationEnd: nothing. */
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    /** Default of ISupportFragment.onLazyInitView: nothing. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Default of ISupportFragment.onSupportVisible: nothing. */
    public void onSupportVisible() {
    }

    /** Default of ISupportFragment.onSupportInvisible: nothing. */
    public void onSupportInvisible() {
    }

    public final boolean isSupportVisible() {
        return supportVisible;
    }

    /** Default of ISupportFragment.onCreateFragmentAnimator: the activity's animator. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return supportActivity.getFragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = support.onCreateFragmentAnimator();
            if (fragmentAnimator == null) {
                fragmentAnimator = supportActivity.getFragmentAnimator();
            }
        }
        return fragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
        animByActivity = false;
    }

    /** Default of ISupportFragment.onBackPressedSupport: not consumed. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Keeps the result for the fragment that started this one for result. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        TransactionDelegate.setFragmentResult(fragment, resultCode, bundle);
    }

    /** Default of ISupportFragment.onFragmentResult: nothing. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Default of ISupportFragment.onNewBundle: nothing. */
    public void onNewBundle(Bundle args) {
    }

    public void putNewBundle(Bundle newBundle) {
        this.newBundle = newBundle;
    }

    // ---------------------------------------------------------------- stack of the own manager

    /** Starts toFragment above this fragment. */
    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    /** @param launchMode ISupportFragment.STANDARD, SINGLETOP or SINGLETASK */
    public void start(ISupportFragment toFragment, int launchMode) {
        transactionDelegate.start(fragment.getFragmentManager(), support, toFragment, launchMode);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        transactionDelegate.startForResult(fragment.getFragmentManager(), support, toFragment, requestCode);
    }

    /** Starts toFragment in place of this fragment, which is popped. */
    public void startWithPop(ISupportFragment toFragment) {
        transactionDelegate.startWithPop(fragment.getFragmentManager(), support, toFragment);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        transactionDelegate.replaceFragment(fragment.getFragmentManager(), support, toFragment, addToBackStack);
    }

    /** Pops the top of the stack this fragment is in. */
    public void pop() {
        transactionDelegate.pop(fragment.getFragmentManager());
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
        transactionDelegate.popTo(fragment.getFragmentManager(), targetFragmentClass, includeTargetFragment,
                afterPopTransactionRunnable, popAnim);
    }

    // ---------------------------------------------------------------- stack of the child manager

    /** Loads toFragment as the root of a container in this fragment, on the back stack, without animation. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack,
                                 boolean allowAnim) {
        transactionDelegate.loadRootFragment(getChildFragmentManager(), containerId, toFragment,
                addToBackStack, allowAnim);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        transactionDelegate.loadMultipleRootFragment(getChildFragmentManager(), containerId, showPosition,
                toFragments);
    }

    /** Shows showFragment among this fragment's children and hides the others. */
    public void showHideFragment(ISupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        transactionDelegate.showHideFragment(getChildFragmentManager(), showFragment, hideFragment);
    }

    /** Pops the top of this fragment's child stack. */
    public void popChild() {
        transactionDelegate.pop(getChildFragmentManager());
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popToChild(targetFragmentClass, includeTargetFragment, null);
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment,
                           Runnable afterPopTransactionRunnable) {
        popToChild(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable,
                TransactionDelegate.DEFAULT_POPTO_ANIM);
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment,
                           Runnable afterPopTransactionRunnable, int popAnim) {
        transactionDelegate.popTo(getChildFragmentManager(), targetFragmentClass, includeTargetFragment,
                afterPopTransactionRunnable, popAnim);
    }

    // ---------------------------------------------------------------- keyboard

    /** Focuses view and opens the soft keyboard for it once the view is laid out. */
    public void showSoftInput(final View view) {
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    private FragmentManager getChildFragmentManager() {
        return fragment.getChildFragmentManager();
    }

    /**
     * A started (non-root) fragment without a background gets the activity's default fragment
     * background or the theme's window background, so the fragment below does not show through.
     * ViewPager pages and roots keep theirs.
     */
    private void setBackground(View view) {
        Bundle args = fragment.getArguments();
        boolean root = args != null && args.getBoolean(TransactionDelegate.ARG_IS_ROOT);
        String tag = fragment.getTag();
        if (root || (tag != null && tag.startsWith("android:switcher:")) || view.getBackground() != null) {
            return;
        }
        int background = supportActivity.getSupportDelegate().getDefaultFragmentBackground();
        if (background == 0) {
            TypedArray attributes = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            background = attributes.getResourceId(0, 0);
            attributes.recycle();
        }
        if (background != 0) {
            view.setBackgroundResource(background);
        }
    }
}
