/*
 * Base fragment for Mosby MVP screens that also serves as a Fragmentation ISupportFragment by
 * forwarding lifecycle and navigation calls to a single SupportFragmentDelegate. Each lifecycle
 * callback emits its matching RxLifecycle FragmentEvent into a BehaviorSubject returned by
 * stream(), so work bound to it can end at a chosen stage. The root view is inflated once and
 * kept, ButterKnife binds it once, and a fit_window_view gets status-bar padding when there is no
 * title bar. Loading waits for Fragmentation's lazy init, where EventBus registration, initData
 * and loadData run, and onDestroy undoes the registration and the binding.
 */
package com.ellafen.zhengtong.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.bean.UserInfo;
import com.ellafen.zhengtong.event.BusEvent;
import com.ellafen.zhengtong.rx.FragmentEventSource;
import com.ellafen.zhengtong.utils.PermissionHelper;
import com.ellafen.zhengtong.utils.SessionManager;
import com.ellafen.zhengtong.widget.CommonTitleView;
import com.hannesdorfmann.mosby.mvp.MvpFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Mvp 基类，所有继承自此类的页面均使用 Mvp 的结构。
 * Fragmentation:
 * 此 Fragmentation 为 第三方的 Fragment 栈管理框架。
 */

public abstract class BaseMvpFragment<V extends com.hannesdorfmann.mosby.mvp.MvpView, P extends com.hannesdorfmann.mosby.mvp.MvpPresenter<V>>
        extends MvpFragment<V, P>
        implements FragmentEventSource, CommonTitleView.TitleItemClickListener, ISupportFragment {
    /**
     * 参数的统一定义
     */
    protected static final String ARG_ITEM = "arg_item";
    // view 刷新的几个相关定义
    @Nullable
    @BindView(R.id.ptr_layout)
    public PtrClassicFrameLayout ptrLayout;
    /**
     * Set on the first bind only and nulled in onDestroy, which prevents binding the kept view
     * twice and running unbind twice.
     */
    protected Unbinder unbinder;
    /**
     * The first inflated view, kept after onDestroyView; onCreateView hands it back instead of
     * inflating again.
     */
    protected View rootView;
    /**
     * Host activity read from the delegate in onAttach and null before that; used for the
     * status-bar height and for the title bar's back press.
     */
    protected FragmentActivity activity;
    /**
     * Title bar found in the root layout, or else borrowed from a BaseMvpAct host by getTitleView.
     */
    private CommonTitleView titleView;
    // 懒加载是否已完成
    private boolean lazyInitDone;

    /**
     * Created once per fragment and returned unchanged by stream(), so every subscriber observes
     * this same instance. The lifecycle callbacks below emit each FragmentEvent into it.
     */
    private final io.reactivex.subjects.BehaviorSubject<com.trello.rxlifecycle2.android.FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * Holds the real behaviour of most ISupportFragment methods below, and must receive the
     * matching lifecycle calls to track visibility, animations and fragment results.
     */
    final me.yokeyword.fragmentation.SupportFragmentDelegate delegate = new me.yokeyword.fragmentation.SupportFragmentDelegate(this);

    /**
     * Returns the cached title bar. If none is cached and the host is a BaseMvpAct, it takes and
     * caches that activity's title bar; otherwise it returns null.
     */
    public CommonTitleView getTitleView() {
        if (titleView != null) {
            return titleView;
        }
        Activity act = getActivity();
        if (act != null && act instanceof BaseMvpAct) {
            BaseMvpAct mvpAct = (BaseMvpAct) act;
            titleView = mvpAct.getTitleView();
            return titleView;
        }

        return titleView;
    }

    //  获取所有的生命周期的 bind life 方式
    @NonNull
    @Override
    public final io.reactivex.subjects.Subject<com.trello.rxlifecycle2.android.FragmentEvent> stream() {
        return lifecycleSubject;
    }

    // region: ----------------------表现层创建----------------------------

    /**
     * 布局设置拆分，已创建过的根布局直接复用
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After onDestroyView a second onCreateView reuses the kept view, so beforeInflate runs
        // only for the first inflation.
        if (rootView != null) {
            return rootView;
        }
        beforeInflate();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * 可在本函数继承中初始化参数
     */
    protected void beforeInflate() {

    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // CREATE_VIEW is emitted here, once the view exists, rather than in onCreateView.
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.CREATE_VIEW);
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this, view);
        }
        // Title lookup and padding run only for the first view. A reused view already carries the
        // extra top padding, and running this again would add the status-bar height a second time.
        if (rootView == null) {
            rootView = view;
            titleView = rootView.findViewById(R.id.title_view);
            if (null != titleView) {
                titleView.setOnTitleItemClickListener(this);
            }
            //  为了标题栏提供状态栏高度的 父类实现
            final View fitWindowView = findFitWindowView(view);
            if (null != fitWindowView) {
                // Keeps the root view's left, right and bottom padding and adds the status-bar
                // height to its top padding. Example: a top padding of 8px and a 24px status bar
                // give 32px on the fit window view. Needs activity, which onAttach sets.
                fitWindowView.setPadding(view.getPaddingLeft(), view.getPaddingTop() + com.gyf.barlibrary.ImmersionBar.getStatusBarHeight(activity), view.getPaddingRight(), view.getPaddingBottom());
            }
        }
    }

    /**
     * Subclasses may override this to choose another view. By default it searches for
     * R.id.fit_window_view only when no title bar was found, so a screen with a title bar gets no
     * padding and this returns null.
     */
    protected View findFitWindowView(final View view) {
        View target = null;
        // 没有标题头部 此 fitWindowView 可考虑作为所有布局的头部
        if (null == titleView && null != view) {
            target = view.findViewById(R.id.fit_window_view);
        }
        return target;
    }
    // endregion: ----------------------表现层创建----------------------------

    public UserInfo getUserInfo() {
        // Reads the user from the SessionManager singleton on every call; the fragment caches
        // nothing.
        return SessionManager.getInstance().getUserInfo();
    }


    /**
     * 获取传值 布尔类型
     */
    protected boolean getBooleanArg(final String key) {
        // Reads the host activity's Intent extras, not the fragment arguments; a missing key or
        // absent extras both yield false.
        boolean value = false;
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            value = extras.getBoolean(key, false);
        }
        return value;
    }

    // region: ----------------------标题栏事件----------------------------
    @Override
    public void onLeftClick() {
        // Default action of the title bar's left button: passes a back press to the host activity.
        activity.onBackPressed();
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onSubRightClick(View view) {

    }
    // endregion: ----------------------标题栏事件----------------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionHelper sees the result before the framework's own handling.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public me.yokeyword.fragmentation.SupportFragmentDelegate getSupportDelegate() {
        return delegate;
    }

    @Override
    public me.yokeyword.fragmentation.ExtraTransaction extraTransaction() {
        return delegate.extraTransaction();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Setup callbacks emit their event after super, while teardown callbacks from onPause on
        // emit before super, so bound chains end before the fragment tears down.
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.ATTACH);
        delegate.onAttach(activity);
        // Read from the delegate after delegate.onAttach(activity), so these two calls must stay
        // in this order.
        this.activity = delegate.getActivity();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.CREATE);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The delegate picks the animation, based on the FragmentAnimator from
        // onCreateFragmentAnimator.
        return delegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No FragmentEvent is emitted here; only the delegate is informed.
        delegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the event is emitted; the delegate gets no onStart call.
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.RESUME);
        delegate.onResume();
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.PAUSE);
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW);
        // The delegate hears of the view's destruction before super runs.
        delegate.onDestroyView();
        super.onDestroyView();
        // Hides the single LoadingDialog instance so a loading dialog shown for this screen does
        // not outlive its view.
        LoadingDialog.getInstance().hide();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY);
        delegate.onDestroy();
        super.onDestroy();

        // unbind throws if it is called twice, so unbinder is nulled right after the call.
        if (null != unbinder) {
            unbinder.unbind();
            unbinder = null;
        }
        // Counterpart of the EventBus.getDefault().register(this) call in onLazyInitView(Bundle).
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * 接收到分发到事件
     *
     * @param event 事件类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBus(BusEvent event) {
    }

    /**
     * 发布事件
     */
    public void postEvent(BusEvent busEvent) {
        // Delivered to every subscriber on the default bus, including this fragment when it is
        // registered.
        EventBus.getDefault().post(busEvent);
    }


    /**
     * 隐藏时回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The delegate needs hidden changes to track support visibility.
        delegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwarded for the same reason as onHiddenChanged: the delegate tracks user-visible
        // changes.
        delegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void enqueueAction(Runnable runnable) {
        // Hands the runnable to the delegate's action queue instead of running it at once.
        delegate.enqueueAction(runnable);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        delegate.onEnterAnimationEnd(savedInstanceState);
    }

    /**
     * Lazy first load. The order is: delegate, registration with EventBus, initData, then the first
     * loadData, and only then lazyInitDone. initData therefore always runs before any loadData.
     */
    @Override
    public void onLazyInitView(@Nullable final Bundle savedInstanceState) {
        // The delegate is informed first, before registration and the first load.
        delegate.onLazyInitView(savedInstanceState);
        // Registration happens only here, and onDestroy is its counterpart.
        EventBus.getDefault().register(this);
        initData();
        //  在使用了 ptr 的字样之后，首次加载改为下拉显示
        if (null != ptrLayout) {
            ptrLayout.setLastUpdateTimeRelateObject(this);
            ptrLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptr) {
                    // Runs on the automatic first refresh and again on every pull-to-refresh, so
                    // loadData must cope with repeated calls.
                    loadData();
                }
            });
            // Starts a refresh immediately, so the first load arrives through onRefreshBegin with
            // the pull header shown.
            ptrLayout.autoRefresh();
        } else {
            // Without a ptr_layout, loadData runs once, directly and synchronously.
            loadData();
        }
        lazyInitDone = true;
    }

    /**
     * 获取了数据之后进行的数据加载
     */
    protected void loadData() {

    }

    @Override
    public void onSupportVisible() {
        delegate.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        delegate.onSupportInvisible();
    }

    /**
     * Final, so visibility is always answered by the delegate.
     */
    @Override
    public final boolean isSupportVisible() {
        return delegate.isSupportVisible();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return delegate.onCreateFragmentAnimator();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return delegate.getFragmentAnimator();
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        delegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns the delegate's decision on whether this fragment consumed the back press.
        return delegate.onBackPressedSupport();
    }

    @Override
    public void setFragmentResult(int requestCode, Bundle bundle) {
        // Stores a result that the delegate hands to the fragment that called startForResult,
        // through its onFragmentResult.
        delegate.setFragmentResult(requestCode, bundle);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle bundle) {
        delegate.onFragmentResult(requestCode, resultCode, bundle);
    }

    @Override
    public void onNewBundle(Bundle args) {
        delegate.onNewBundle(args);
    }

    @Override
    public void putNewBundle(Bundle args) {
        delegate.putNewBundle(args);
    }

    /**
     * Same call as pop(); both pop through the delegate.
     */
    protected void popBackStack() {
        delegate.pop();
    }

    protected void showSoftInput(View view) {
        delegate.showSoftInput(view);
    }

    /**
     * Loads a root fragment into containerViewId through the delegate; the four-argument form also
     * controls the back stack and animation.
     */
    public void loadRootFragment(int containerViewId, ISupportFragment toFragment) {
        delegate.loadRootFragment(containerViewId, toFragment);
    }

    public void loadRootFragment(int containerViewId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        delegate.loadRootFragment(containerViewId, toFragment, addToBackStack, allowAnimation);
    }

    /**
     * showPosition picks which of toFragments is shown among those loaded into the container.
     */
    public void loadMultipleRootFragment(int containerViewId, int showPosition, ISupportFragment... toFragments) {
        delegate.loadMultipleRootFragment(containerViewId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment toFragment) {
        delegate.showHideFragment(toFragment);
    }

    public void showHideFragment(ISupportFragment toFragment, ISupportFragment toChildFragment) {
        delegate.showHideFragment(toFragment, toChildFragment);
    }

    /**
     * Pushes toFragment through the delegate; launchMode, result and pop variants follow below.
     */
    public void start(ISupportFragment toFragment) {
        delegate.start(toFragment);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        delegate.start(toFragment, launchMode);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        delegate.startForResult(toFragment, requestCode);
    }

    public void startWithPop(ISupportFragment toFragment) {
        delegate.startWithPop(toFragment);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        delegate.replaceFragment(toFragment, addToBackStack);
    }

    public void pop() {
        delegate.pop();
    }

    /**
     * popChild pops from this fragment's child stack, while pop acts on the stack this fragment
     * belongs to.
     */
    public void popChild() {
        delegate.popChild();
    }

    /**
     * includeSelf also pops the target fragment; the longer forms add a runnable to run after the
     * pop and a pop animation.
     */
    public void popTo(Class<?> toFragmentClass, boolean includeSelf) {
        delegate.popTo(toFragmentClass, includeSelf);
    }

    public void popTo(Class<?> toFragmentClass, boolean includeSelf, Runnable afterPopTransactionRunnable) {
        delegate.popTo(toFragmentClass, includeSelf, afterPopTransactionRunnable);
    }

    public void popTo(Class<?> toFragmentClass, boolean includeSelf, Runnable afterPopTransactionRunnable, int popAnim) {
        delegate.popTo(toFragmentClass, includeSelf, afterPopTransactionRunnable, popAnim);
    }

    /**
     * Child-stack counterparts of popTo, with the same optional runnable and pop animation.
     */
    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        delegate.popToChild(targetFragmentClass, includeTargetFragment);
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        delegate.popToChild(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        delegate.popToChild(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, popAnim);
    }

    public ISupportFragment findTopFragment() {
        // Searches the manager holding this fragment; the child variants search
        // getChildFragmentManager instead.
        return SupportHelper.getTopFragment(getFragmentManager());
    }

    public ISupportFragment findChildTopFragment() {
        return SupportHelper.getTopFragment(getChildFragmentManager());
    }

    public ISupportFragment findPreFragment() {
        // The fragment below this one in its stack.
        return SupportHelper.getPreFragment(this);
    }

    public <T extends ISupportFragment> T findStackFragment(Class<T> fragmentClass) {
        // Looks up by class in the manager holding this fragment; findChildFragment searches the
        // child manager.
        return SupportHelper.findFragment(getFragmentManager(), fragmentClass);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }


    // 初始化 fragment 的数据
    protected abstract void initData();

    /**
     * Layout resource that onCreateView inflates, only once per fragment.
     */
    @NonNull
    protected abstract int getLayoutId();
}
