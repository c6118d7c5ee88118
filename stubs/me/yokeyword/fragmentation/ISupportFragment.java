// Stand-in for Fragmentation 1.3.x (me.yokeyword.fragmentation): only the members this app calls,
// written from its callers.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Implemented by a support Fragment that forwards to its SupportFragmentDelegate.
 */
public interface ISupportFragment {
    /** Launch modes of start(ISupportFragment, int). */
    int STANDARD = 0;
    int SINGLETOP = 1;
    int SINGLETASK = 2;

    /** Result codes of setFragmentResult. */
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    SupportFragmentDelegate getSupportDelegate();

    ExtraTransaction extraTransaction();

    /** Runs the runnable after the transactions queued before it. */
    void enqueueAction(Runnable runnable);

    /** Called once the enter animation of this fragment has finished (at once without one). */
    void onEnterAnimationEnd(@Nullable Bundle savedInstanceState);

    /** Called the first time this fragment becomes visible to the user after its view was made. */
    void onLazyInitView(@Nullable Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    FragmentAnimator onCreateFragmentAnimator();

    FragmentAnimator getFragmentAnimator();

    void setFragmentAnimator(FragmentAnimator fragmentAnimator);

    /** Sets the result handed to the fragment that started this one for result, when it pops. */
    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /** Called on an existing instance that a SINGLETOP / SINGLETASK start brought back. */
    void onNewBundle(Bundle args);

    /** Extra arguments for the existing instance when this one is started as SINGLETOP / SINGLETASK. */
    void putNewBundle(Bundle newBundle);

    /** @return true when this fragment consumed the back press */
    boolean onBackPressedSupport();
}
