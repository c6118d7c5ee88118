/*
 * Serves as the common base for MVP activities, combining screen setup, a lifecycle event stream,
 * image picking, event-bus messages and fragment navigation. onCreate inflates the layout from
 * getLayoutId, binds views and wires the title bar. It then calls initViews and starts loading,
 * either through the pull-to-refresh layout or by calling loadData directly. Each lifecycle
 * callback pushes its ActivityEvent into the subject that stream() returns. Image picking goes
 * from showImageDialog through a permission check to the picker, and comes back through
 * onActivityResult. Fragment operations and back handling are forwarded to a
 * SupportActivityDelegate.
 */
package com.ellafen.zhengtong.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ellafen.common.utils.KeyboardUtils;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.annotation.Permission;
import com.ellafen.zhengtong.aspect.PermissionChecker;
import com.ellafen.zhengtong.bean.UserInfo;
import com.ellafen.zhengtong.event.BusEvent;
import com.ellafen.zhengtong.rx.ActivityEventSource;
import com.ellafen.zhengtong.ui.home.HomeAct;
import com.ellafen.zhengtong.utils.NavigationUtils;
import com.ellafen.zhengtong.utils.PermissionHelper;
import com.ellafen.zhengtong.utils.SessionManager;
import com.ellafen.zhengtong.widget.CommonTitleView;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.socialize.UMShareAPI;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.ISupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Subclasses supply getLayoutId and initViews, and may override hooks such as loadData,
 * getSelectionMode, onMediaSelected, onImagePathResult and onReceiveEventBus.
 */
public abstract class BaseMvpAct<V extends MvpView, P extends BasePresenter<V>> extends MvpActivity<V, P>
        implements ActivityEventSource, CommonTitleView.TitleItemClickListener, ISupportActivity {

    /**
     * Intent extra key that onCreate reads into backToHome; when the extra is absent the value is
     * false.
     */
    public static final String BACK_HOME = "back_home";

    /**
     * Computed for each instance from the runtime class, so a subclass gets its own name rather
     * than BaseMvpAct.
     */
    public String simpleClassName = getClass().getSimpleName();
    /**
     * Bound through ButterKnife as optional, so it stays null on layouts without ptr_layout, and
     * onCreate then calls loadData directly.
     */
    @Nullable
    @BindView(R.id.ptr_layout)
    protected PtrClassicFrameLayout ptrLayout;
    /**
     * Found by id rather than bound, so it is null when the layout has no title_view; callers of
     * getTitleView must check for that.
     */
    protected CommonTitleView titleView;
    private Unbinder unbinder;
    /**
     * Last list passed to showImageDialog, which both pickers receive as preselected media;
     * clearSelectedMedia sets it to null.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Built on the first showImageDialog call and reused after that.
     */
    private PopupDialog dialog;
    private static final Factory ajcFactory = new Factory("BaseMvpAct.java", BaseMvpAct.class);
    /**
     * Describes the execution of showImageWithGallery; each call pairs it with this activity
     * through Factory.makeJP.
     */
    private static final JoinPoint.StaticPart galleryStaticPart = ajcFactory.makeSJP("method-execution",
            ajcFactory.makeMethodSig("4", "showImageWithGallery", "com.ellafen.zhengtong.base.BaseMvpAct", "", "", "", "void"), 238);
    private static final JoinPoint.StaticPart cameraStaticPart = ajcFactory.makeSJP("method-execution",
            ajcFactory.makeMethodSig("4", "showImageWithCamera", "com.ellafen.zhengtong.base.BaseMvpAct", "", "", "", "void"), 258);
    /**
     * BehaviorSubject replays the latest event to new subscribers, so a subscriber that joins
     * after onResume still receives RESUME first.
     */
    private final io.reactivex.subjects.BehaviorSubject<com.trello.rxlifecycle2.android.ActivityEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * True before onCreate binds the views and again after onDestroy clears the unbinder, so
     * callers can check it before touching bound views.
     */
    public boolean isUnbound() {
        return unbinder == null;
    }

    public CommonTitleView getTitleView() {
        return titleView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CREATE is emitted right after super.onCreate, before the layout exists; the fragment
        // delegate must see onCreate before initViews loads any fragment.
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.CREATE);
        fragmentDelegate.onCreate(savedInstanceState);

        // Goes through the setContentView override below, so the status bar is styled as part of
        // inflation.
        setContentView(getLayoutId());
        // Keeps the soft keyboard hidden when the screen opens, even if a field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding must follow setContentView because ButterKnife looks the views up in the
        // inflated layout; this is where ptrLayout gets filled.
        unbinder = ButterKnife.bind(this);
        titleView = findViewById(R.id.title_view);
        if (titleView != null) {
            titleView.setOnTitleItemClickListener(this);
        }
        // initViews runs after binding and title wiring, but before backToHome is read and before
        // any loading starts.
        initViews();
        backToHome = getIntent().getBooleanExtra(BACK_HOME, false);
        // With a refresh layout, autoRefresh leads to onRefreshBegin and so to loadData, and every
        // later pull takes the same path; without one, loadData runs once here.
        if (ptrLayout != null) {
            ptrLayout.setLastUpdateTimeRelateObject(this);
            ptrLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadData();
                }
            });
            ptrLayout.autoRefresh();
        } else {
            loadData();
        }

        // Registered last and unregistered in onDestroy; EventBus requires at least one @Subscribe
        // method, which onReceiveEventBus provides for every subclass.
        EventBus.getDefault().register(this);
    }

    /**
     * Empty hook, called from onCreate and on every pull-to-refresh, so overrides must tolerate
     * being called repeatedly.
     */
    public void loadData() {

    }

    /**
     * Final, so subclasses cannot swap the subject exposed as the lifecycle stream. The lifecycle
     * callbacks below emit each ActivityEvent into it.
     */
    @Override
    @NonNull
    public final io.reactivex.subjects.Subject<com.trello.rxlifecycle2.android.ActivityEvent> stream() {
        return lifecycleSubject;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Null when the layout has no fit_window_view; in that case only the bar styling below is
        // applied.
        View fitWindowView = getFitWindowView();
        if (fitWindowView != null) {
            com.gyf.barlibrary.ImmersionBar.setTitleBar(this, fitWindowView);
        }
        // The auto dark mode switch comes from isImmersiveEnabled, with 0.3f passed through, and
        // the dark-font flag comes from isDarkStatusBar.
        com.gyf.barlibrary.ImmersionBar.with(this).autoDarkModeEnable(isImmersiveEnabled(), 0.3f).statusBarDarkFont(isDarkStatusBar()).init();
    }

    /**
     * 获取状态栏占位View
     */
    protected View getFitWindowView() {
        return findViewById(R.id.fit_window_view);
    }

    /**
     * Defaults to true; subclasses override it to turn off the auto dark mode passed to
     * ImmersionBar.
     */
    protected boolean isImmersiveEnabled() {
        return true;
    }

    /**
     * Defaults to false, which keeps the status bar font light.
     */
    protected boolean isDarkStatusBar() {
        return false;
    }

    /**
     * 获取当前登录用户信息
     */
    public UserInfo getUserInfo() {
        // Reads the session singleton on every call, so the result reflects any login or logout
        // since the activity started.
        return SessionManager.getInstance().getUserInfo();
    }

    protected boolean getBooleanExtra(String key) {
        Bundle extras = getIntent().getExtras();
        // Returns false when the intent has no extras bundle or the key is missing.
        return extras != null && extras.getBoolean(key, false);
    }

    protected void clearSelectedMedia() {
        // Opens the picker dialog with no media preselected.
        showImageDialog(null);
    }

    protected void showImageDialog(List<LocalMedia> media) {
        // Stored before the dialog is shown so that either picker reads the current list; later
        // calls only update this field and show the same dialog again.
        selectedMedia = media;
        if (dialog == null) {
            dialog = new PopupDialog.Builder(this)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimationGravity(Gravity.BOTTOM)
                    .setMarginsDp(12, 12, 12, 12)
                    .inflateCustomView(R.layout.dialog_avatar)
                    .setItemClickListener(dialogClickListener)
                    .create();
        }
        TextView tvTitle = dialog.contentView.findViewById(R.id.tv_title);
        dialog.show();
    }

    private PopupDialog.ItemClickListener dialogClickListener = new PopupDialog.ItemClickListener() {
        // Each picker button launches its picker and then dismisses the dialog, cancel only
        // dismisses it, and any other id is ignored.
        @Override
        public void onItemClick(PopupDialog popupDialog, View view) {
            switch (view.getId()) {
                case R.id.btn_camera:
                    showImageWithCamera();
                    dialog.dismiss();
                    break;
                case R.id.btn_photo:
                    showImageWithGallery();
                    dialog.dismiss();
                    break;
                case R.id.btn_cancel:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passed to the picker's circleDimmedLayer; defaults to false.
     */
    protected boolean isCircleDimmed() {
        return false;
    }

    /**
     * 从相册选择图片
     */
    @Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void showImageWithGallery() {
        // checkPermission finds the @Permission annotation by looking this method up by name
        // through reflection, so renaming the method means changing the string too.
        checkPermission(new ActivityTask(new Object[]{this, Factory.makeJP(galleryStaticPart, this, this)}), "showImageWithGallery");
    }

    // Body of showImageWithGallery: runs through ActivityTask only if PermissionChecker proceeds.
    static final void openGalleryPicker(BaseMvpAct act, JoinPoint joinPoint) {
        // Crop is turned on only when getSelectionMode() returns 1, with the crop frame and grid
        // hidden; the result returns to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(act)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(act.getSelectionMode())
                .isCamera(false)
                .enableCrop(act.getSelectionMode() == 1)
                .circleDimmedLayer(act.isCircleDimmed())
                .showCropFrame(false)
                .showCropGrid(false)
                .compress(true)
                .selectionMedia(act.selectedMedia)
                .minimumCompressSize(512)// 小于512kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 从拍照中选择图片
     */
    @Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void showImageWithCamera() {
        // Works like showImageWithGallery with its own static part and closure type; the name
        // string must match this method for the annotation lookup to work.
        checkPermission(new BaseMvpActCall(new Object[]{this, Factory.makeJP(cameraStaticPart, this, this)}), "showImageWithCamera");
    }

    // Body of showImageWithCamera: runs through BaseMvpActCall only if PermissionChecker proceeds.
    static final void openCameraPicker(BaseMvpAct act, JoinPoint joinPoint) {
        // Uses the same options as openGalleryPicker, so both sources return through one
        // CHOOSE_REQUEST branch; keep the two option lists in step.
        PictureSelector.create(act)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(act.getSelectionMode())
                .isCamera(true)
                .enableCrop(act.getSelectionMode() == 1)
                .circleDimmedLayer(act.isCircleDimmed())
                .showCropFrame(false)
                .showCropGrid(false)
                .compress(true)
                .selectionMedia(act.selectedMedia)
                .minimumCompressSize(512)// 小于512kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    // Hands the closure {this, joinPoint} to PermissionChecker with the picker's @Permission.
    private void checkPermission(AroundClosure closure, String methodName) {
        try {
            // getDeclaredMethod searches only BaseMvpAct and only for a method with no parameters,
            // so a wrong name raises NoSuchMethodException, which rethrow passes on unchecked.
            PermissionChecker.aspectOf().checkPermission(closure.linkClosureAndJoinPoint(69648),
                    BaseMvpAct.class.getDeclaredMethod(methodName).getAnnotation(Permission.class));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The generic cast lets any Throwable, checked or not, leave unchanged without being wrapped
     * or declared; the return type only allows callers to write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Mirrors the crop condition that both pickers use.
     */
    protected boolean isCropEnabled() {
        return getSelectionMode() == 1;
    }

    /**
     * Defaults to single selection; an override changes both the picker's selection mode and
     * whether cropping is on.
     */
    protected int getSelectionMode() {
        return PictureConfig.SINGLE;
    }

    /**
     * Called with the whole picker result before the null or empty check, so an override must
     * handle a null or empty list.
     */
    public void onMediaSelected(List<LocalMedia> medias) {
    }

    /**
     * Receives only the first selected item's path.
     */
    protected void onImagePathResult(String path) {

    }

    @Override
    public void onLeftClick() {
        // Makes the title's back button behave like the system back key.
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onSubRightClick(View v) {

    }

    /**
     * Set from the BACK_HOME extra in onCreate; when true, onBackPressedSupport() starts HomeAct.
     */
    boolean backToHome = false;

    @Override
    public void onTitleClick() {
    }

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 获取Layout id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        // DESTROY is emitted before super.onDestroy, while the activity is intact; the views are
        // unbound after that, and isUnbound then returns true.
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY);
        fragmentDelegate.onDestroy();
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every BusEvent posted on the default bus; it is empty here and subclasses override
     * it.
     */
    @Subscribe
    public void onReceiveEventBus(BusEvent busEvent) {

    }

    public void postEvent(BusEvent busEvent) {
        // Posts on the default bus, so every registered activity receives it, this one included.
        EventBus.getDefault().post(busEvent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionHelper sees each result before the superclass handles it.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share SDK, whatever its request and result codes, before the
        // picker branch runs.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so neither media hook runs.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST: // 选择照片回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path
                    // 3.media.getCompressPath();为压缩后path
                    // 如果裁剪并压缩了，以取压缩路径为准
                    // 这里只适用单图模式裁剪，多图模式不裁剪
                    onMediaSelected(selectList);
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia media = selectList.get(0);
                        String path;
                        // The order is compressed, then cropped, then original; for example, an
                        // image that was cropped and then compressed yields getCompressPath().
                        if (media.isCompressed()) {
                            path = media.getCompressPath();
                        } else if (media.isCut()) {
                            path = media.getCutPath();
                        } else {
                            path = media.getPath();
                        }
                        onImagePathResult(path);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Teardown events are emitted before the super call and startup events after it, so
        // subscribers see the activity in the state the event names.
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.STOP);
        super.onStop();
        // Hides the keyboard every time the activity stops.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here, and each of them hides the
        // keyboard.
        KeyboardUtils.hideSoftInput(this);
        return super.onTouchEvent(event);
    }

    /**
     * Initialised when the object is constructed, before onCreate, so the delegate already exists
     * when the lifecycle methods call it.
     */
    final me.yokeyword.fragmentation.SupportActivityDelegate fragmentDelegate = new me.yokeyword.fragmentation.SupportActivityDelegate(this);

    @Override
    public me.yokeyword.fragmentation.SupportActivityDelegate getSupportDelegate() {
        return fragmentDelegate;
    }

    @Override
    public me.yokeyword.fragmentation.ExtraTransaction extraTransaction() {
        return fragmentDelegate.extraTransaction();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fragmentDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs only if the delegate does not consume the event.
        return fragmentDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // System back and the title's back button both go to the delegate, not to the framework's
        // default handling.
        fragmentDelegate.onBackPressed();
    }

    @Override
    public void onBackPressedSupport() {
        fragmentDelegate.onBackPressedSupport();
        // HomeAct is started after the delegate's back handling, and only when the launching
        // intent set BACK_HOME to true.
        if (backToHome) {
            NavigationUtils.startActivity(this, HomeAct.class);
        }
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return fragmentDelegate.getFragmentAnimator();
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        fragmentDelegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return fragmentDelegate.onCreateFragmentAnimator();
    }

    public void replaceRootFragment(int containerId, @NonNull me.yokeyword.fragmentation.ISupportFragment toFragment) {
        // Calls the delegate's two-argument loadRootFragment with its default options.
        fragmentDelegate.loadRootFragment(containerId, toFragment);

    }

    public void loadRootFragment(int containerId, me.yokeyword.fragmentation.ISupportFragment toFragment, boolean addToBack, boolean allowAnim) {
        fragmentDelegate.loadRootFragment(containerId, toFragment, addToBack, allowAnim);
    }

    /**
     * showPosition indexes into toFragments and chooses which of them is shown.
     */
    public void loadMultiRootFragment(int containerId, int showPosition, me.yokeyword.fragmentation.ISupportFragment... toFragments) {
        fragmentDelegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    public void startFragment(me.yokeyword.fragmentation.ISupportFragment toFragment) {
        fragmentDelegate.start(toFragment);
    }

    public void showHideFragment(me.yokeyword.fragmentation.ISupportFragment showFragment, me.yokeyword.fragmentation.ISupportFragment hideFragment) {
        fragmentDelegate.showHideFragment(showFragment, hideFragment);
    }

    public void startFragmentWithPop(me.yokeyword.fragmentation.ISupportFragment toFragment) {
        fragmentDelegate.startWithPop(toFragment);
    }

    public void startFragmentForResult(me.yokeyword.fragmentation.ISupportFragment toFragment, int requestCode) {
        fragmentDelegate.startForResult(toFragment, requestCode);
    }

    public void startFragment(me.yokeyword.fragmentation.ISupportFragment toFragment, int launchMode) {
        fragmentDelegate.start(toFragment, launchMode);
    }

    public void showHideFragment(me.yokeyword.fragmentation.ISupportFragment showFragment) {
        fragmentDelegate.showHideFragment(showFragment);
    }

    public void replaceFragment(me.yokeyword.fragmentation.ISupportFragment toFragment, boolean addToBackStack) {
        fragmentDelegate.replaceFragment(toFragment, addToBackStack);
    }

    public void pop() {
        fragmentDelegate.pop();
    }

    public void popTo(Class<?> toFragmentClass, boolean includeTarget) {
        fragmentDelegate.popTo(toFragmentClass, includeTarget);
    }

    public void popTo(Class<?> toFragmentClass, boolean includeTarget, Runnable afterPopTransactionRunnable) {
        fragmentDelegate.popTo(toFragmentClass, includeTarget, afterPopTransactionRunnable);
    }

    public void popTo(Class<?> toFragmentClass, boolean includeTarget, Runnable afterPopTransactionRunnable, int popAnim) {
        fragmentDelegate.popTo(toFragmentClass, includeTarget, afterPopTransactionRunnable, popAnim);
    }

    public void setFragmentBackground(@DrawableRes int background) {
        fragmentDelegate.setDefaultFragmentBackground(background);
    }

    public me.yokeyword.fragmentation.ISupportFragment getTopFragment() {
        // Searches the activity's own fragment manager, not any child fragment's manager.
        return me.yokeyword.fragmentation.SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    public me.yokeyword.fragmentation.ISupportFragment getTopChildFragment() {
        return me.yokeyword.fragmentation.SupportHelper.getActiveFragment(getSupportFragmentManager());
    }

    public <T extends me.yokeyword.fragmentation.ISupportFragment> T findFragment(Class<T> fragmentClass) {
        // Looks the class up in the activity's own fragment manager.
        return me.yokeyword.fragmentation.SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }
}
