// Stand-in for Fragmentation 1.3.x (me.yokeyword.fragmentation): only the members this app calls,
// written from its callers.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Does the fragment transactions of one activity and of its fragments' child managers. Loads run at
 * once; every other action is queued on the main thread and runs after the actions and transactions
 * queued before it, so each one sees the stack the previous one left. Fragments are tagged, and
 * their back stack entries named, with their class name.
 */
final class TransactionDelegate {
    /** popTo's popAnim value that keeps the top fragment's own exit animation. */
    static final int DEFAULT_POPTO_ANIM = Integer.MAX_VALUE;

    static final String ARG_IS_ROOT = "fragmentation_arg_is_root";
    private static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    private static final String ARG_RESULT_CODE = "fragmentation_arg_result_code";
    private static final String ARG_RESULT_DATA = "fragmentation_arg_result_data";
    private static final String ARG_RESULT_FROM = "fragmentation_arg_result_from";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int queued;
    private boolean stopped;

    /** Queues the action behind everything queued before it. */
    void enqueue(final Runnable action) {
        queued++;
        handler.post(new Runnable() {
            @Override
            public void run() {
                queued--;
                if (!stopped) {
                    action.run();
                }
            }
        });
    }

    /** Runs the action now when nothing is queued and this is the main thread, else queues it. */
    private void runOrEnqueue(Runnable action) {
        if (queued == 0 && Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            enqueue(action);
        }
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** Drops what is still queued; the activity is gone. */
    void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }

    // ---------------------------------------------------------------- loads

    void loadRootFragment(final FragmentManager fm, final int containerId, final ISupportFragment to,
                          final boolean addToBackStack, final boolean allowAnim) {
        runOrEnqueue(new Runnable() {
            @Override
            public void run() {
                Fragment toF = (Fragment) to;
                argsOf(toF).putBoolean(ARG_IS_ROOT, true);
                String tag = tagOf(to);
                FragmentTransaction ft = fm.beginTransaction().replace(containerId, toF, tag);
                if (allowAnim) {
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                }
                if (addToBackStack) {
                    ft.addToBackStack(tag);
                }
                commit(fm, ft, "loadRootFragment()");
            }
        });
    }

    void loadMultipleRootFragment(final FragmentManager fm, final int containerId, final int showPosition,
                                  final ISupportFragment... tos) {
        runOrEnqueue(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = fm.beginTransaction();
                for (int i = 0; i < tos.length; i++) {
                    Fragment toF = (Fragment) tos[i];
                    argsOf(toF).putBoolean(ARG_IS_ROOT, true);
                    ft.add(containerId, toF, tagOf(tos[i]));
                    if (i != showPosition) {
                        ft.hide(toF);
                    }
                }
                commit(fm, ft, "loadMultipleRootFragment()");
            }
        });
    }

    // ---------------------------------------------------------------- show / hide

    /** Shows showFragment and hides hideFragment, or every other fragment when hideFragment is null. */
    void showHideFragment(final FragmentManager fm, final ISupportFragment showFragment,
                          final ISupportFragment hideFragment) {
        enqueue(new ActionOn(fm) {
            @Override
            void run(FragmentManager fm) {
                if (showFragment == hideFragment) {
                    return;
                }
                FragmentTransaction ft = fm.beginTransaction().show((Fragment) showFragment);
                if (hideFragment == null) {
                    for (Fragment f : fm.getFragments()) {
                        if (f != null && f != showFragment) {
                            ft.hide(f);
                        }
                    }
                } else {
                    ft.hide((Fragment) hideFragment);
                }
                commit(fm, ft, "showHideFragment()");
            }
        });
    }

    // ---------------------------------------------------------------- start

    /**
     * Adds to into from's container, hides from and puts the step on the back stack. A null from
     * stands for the top fragment of fm when the action runs.
     */
    void start(final FragmentManager fm, final ISupportFragment from, final ISupportFragment to,
               final int launchMode) {
        enqueue(new ActionOn(fm) {
            @Override
            void run(FragmentManager fm) {
                doStart(fm, from != null ? from : SupportHelper.getTopFragment(fm), to, launchMode, null);
            }
        });
    }

    void start(final FragmentManager fm, final ISupportFragment from, final ISupportFragment to,
               final String tag) {
        enqueue(new ActionOn(fm) {
            @Override
            void run(FragmentManager fm) {
                doStart(fm, from != null ? from : SupportHelper.getTopFragment(fm), to,
                        ISupportFragment.STANDARD, tag);
            }
        });
    }

    /** Like start; when to pops, from gets onFragmentResult(requestCode, ...). */
    void startForResult(final FragmentManager fm, final ISupportFragment from, final ISupportFragment to,
                        final int requestCode) {
        enqueue(new ActionOn(fm) {
            @Override
            void run(FragmentManager fm) {
                ISupportFragment source = from != null ? from : SupportHelper.getTopFragment(fm);
                Bundle args = argsOf((Fragment) to);
                args.putInt(ARG_REQUEST_CODE, requestCode);
                fm.putFragment(args, ARG_RESULT_FROM, (Fragment) source);
                doStart(fm, source, to, ISupportFragment.STANDARD, null);
            }
        });
    }

    /** Pops from (null: the top fragment), then starts to in its place. */
    void startWithPop(final FragmentManager fm, final ISupportFragment from, final ISupportFragment to) {
        enqueue(new ActionOn(fm) {
            @Override
            void run(FragmentManager fm) {
                Fragment fromF = (Fragment) (from != null ? from : SupportHelper.getTopFragment(fm));
                int containerId = fromF.getId();
                ISupportFragment pre = SupportHelper.getPreFragment(fromF);
                int entry = lastEntryIndex(fm, fromF.getTag());
                FragmentTransaction ft = fm.beginTransaction();
                if (entry >= 0 && !fm.isStateSaved()) {
                    fm.popBackStackImmediate(fm.getBackStackEntryAt(entry).getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    ft.remove(fromF);
                }
                String tag = tagOf(to);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .add(containerId, (Fragment) to, tag);
                if (pre != null && ((Fragment) pre).isAdded()) {
                    ft.hide((Fragment) pre);
                }
                ft.addToBackStack(tag);
                commit(fm, ft, "startWithPop()");
            }
        });
    }

    /** Replaces from (null: the top fragment) in its container with to. */
    void replaceFragment(final FragmentManager fm, final ISupportFragment from, final ISupportFragment to,
                         final boolean addToBackStack) {
        enqueue(new ActionOn(fm) {
            @Override
            void run(FragmentManager fm) {
                Fragment fromF = (Fragment) (from != null ? from : SupportHelper.getTopFragment(fm));
                String tag = tagOf(to);
                FragmentTransaction ft = fm.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(fromF.getId(), (Fragment) to, tag);
                if (addToBackStack) {
                    ft.addToBackStack(tag);
                }
                commit(fm, ft, "replaceFragment()");
            }
        });
    }

    private void doStart(FragmentManager fm, ISupportFragment from, ISupportFragment to, int launchMode,
                         String tag) {
        Fragment fromF = (Fragment) from;
        Fragment toF = (Fragment) to;
        if (launchMode == ISupportFragment.SINGLETOP) {
            ISupportFragment top = SupportHelper.getTopFragment(fm);
            if (top != null && top.getClass() == to.getClass()) {
                deliverNewBundle(to, top);
                return;
            }
        } else if (launchMode == ISupportFragment.SINGLETASK) {
            ISupportFragment existing = SupportHelper.findFragment(fm, to.getClass());
            if (existing != null) {
                popTo(fm, existing.getClass(), false, DEFAULT_POPTO_ANIM);
                deliverNewBundle(to, existing);
                return;
            }
        }
        argsOf(toF);
        if (tag == null) {
            tag = tagOf(to);
        }
        FragmentTransaction ft = fm.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(fromF.getId(), toF, tag)
                .hide(fromF)
                .addToBackStack(tag);
        commit(fm, ft, "start()");
    }

    private void deliverNewBundle(ISupportFragment to, ISupportFragment existing) {
        Bundle args = new Bundle(argsOf((Fragment) to));
        Bundle newBundle = to.getSupportDelegate().newBundle;
        if (newBundle != null) {
            args.putAll(newBundle);
        }
        existing.onNewBundle(args);
    }

    // ---------------------------------------------------------------- pop

    void pop(final FragmentManager fm) {
        enqueue(new ActionOn(fm) {
            @Override
            void run(FragmentManager fm) {
                if (stateSaved(fm, "pop()")) {
                    return;
                }
                fm.popBackStackImmediate();
            }
        });
    }

    /**
     * Pops everything above the last fragment of the class, and that fragment too when
     * includeTarget, then runs afterPop. popAnim is the top fragment's exit animation
     * (DEFAULT_POPTO_ANIM keeps its own).
     */
    void popTo(final FragmentManager fm, final Class<?> targetClass, final boolean includeTarget,
               final Runnable afterPop, final int popAnim) {
        enqueue(new ActionOn(fm) {
            @Override
            void run(FragmentManager fm) {
                popTo(fm, targetClass, includeTarget, popAnim);
                if (afterPop != null) {
                    afterPop.run();
                }
            }
        });
    }

    private void popTo(FragmentManager fm, Class<?> targetClass, boolean includeTarget, int popAnim) {
        if (stateSaved(fm, "popTo()")) {
            return;
        }
        Fragment target = null;
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0 && target == null; i--) {
            if (fragments.get(i).getClass() == targetClass) {
                target = fragments.get(i);
            }
        }
        if (target == null) {
            Fragmentation.getDefault().report(new IllegalStateException(
                    "Pop failure! Can't find " + targetClass.getName() + " in the FragmentManager's stack"));
            return;
        }
        int entry = lastEntryIndex(fm, target.getTag());
        int first = entry < 0 ? 0 : (includeTarget ? entry : entry + 1);
        if (first >= fm.getBackStackEntryCount()) {
            return;
        }
        if (popAnim != DEFAULT_POPTO_ANIM) {
            ISupportFragment top = SupportHelper.getTopFragment(fm);
            if (top != null) {
                top.getSupportDelegate().popExitAnim = popAnim;
            }
        }
        fm.popBackStackImmediate(fm.getBackStackEntryAt(first).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    // ---------------------------------------------------------------- back

    /** Offers the back press to the active fragment, then to its parents. */
    boolean dispatchBackPressedEvent(ISupportFragment activeFragment) {
        if (activeFragment == null) {
            return false;
        }
        if (activeFragment.onBackPressedSupport()) {
            return true;
        }
        Fragment parent = ((Fragment) activeFragment).getParentFragment();
        return parent instanceof ISupportFragment && dispatchBackPressedEvent((ISupportFragment) parent);
    }

    // ---------------------------------------------------------------- results

    static void setFragmentResult(Fragment fragment, int resultCode, Bundle bundle) {
        Bundle args = fragment.getArguments();
        if (args == null || !args.containsKey(ARG_REQUEST_CODE)) {
            return;
        }
        args.putInt(ARG_RESULT_CODE, resultCode);
        args.putBundle(ARG_RESULT_DATA, bundle);
    }

    /** Called as a fragment started for result is destroyed: hands its result to its starter. */
    void handleResult(Fragment fragment) {
        Bundle args = fragment.getArguments();
        FragmentManager fm = fragment.getFragmentManager();
        if (args == null || !args.containsKey(ARG_REQUEST_CODE) || fm == null) {
            return;
        }
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        final int resultCode = args.getInt(ARG_RESULT_CODE, ISupportFragment.RESULT_CANCELED);
        final Bundle data = args.getBundle(ARG_RESULT_DATA);
        args.remove(ARG_REQUEST_CODE);
        Fragment from;
        try {
            from = fm.getFragment(args, ARG_RESULT_FROM);
        } catch (IllegalStateException gone) {
            // The starter left the stack as well; nobody is waiting for the result.
            return;
        }
        if (from instanceof ISupportFragment) {
            final ISupportFragment receiver = (ISupportFragment) from;
            post(new Runnable() {
                @Override
                public void run() {
                    receiver.onFragmentResult(requestCode, resultCode, data);
                }
            });
        }
    }

    // ---------------------------------------------------------------- helpers

    private void commit(FragmentManager fm, FragmentTransaction ft, String action) {
        if (fm.isStateSaved()) {
            Fragmentation.getDefault().report(new IllegalStateException(
                    "Can't " + action + " after onSaveInstanceState; committed allowing state loss"));
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    private boolean stateSaved(FragmentManager fm, String action) {
        if (fm.isStateSaved()) {
            Fragmentation.getDefault().report(new IllegalStateException(
                    "Can't " + action + " after onSaveInstanceState; skipped"));
            return true;
        }
        return false;
    }

    private static int lastEntryIndex(FragmentManager fm, String name) {
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (name != null && name.equals(fm.getBackStackEntryAt(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    static Bundle argsOf(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        return args;
    }

    private static String tagOf(ISupportFragment fragment) {
        return fragment.getClass().getName();
    }

    /** A queued action on one manager: runs after the manager's pending transactions, unless it is gone. */
    private abstract static class ActionOn implements Runnable {
        private final FragmentManager fm;

        ActionOn(FragmentManager fm) {
            this.fm = fm;
        }

        @Override
        public final void run() {
            if (fm.isDestroyed()) {
                return;
            }
            fm.executePendingTransactions();
            run(fm);
            fm.executePendingTransactions();
        }

        abstract void run(FragmentManager fm);
    }
}
