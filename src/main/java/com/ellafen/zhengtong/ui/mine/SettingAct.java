/*
 * Settings screen that shows the app version and offers a version check, sign-out and account
 * deletion. Sign-out and deletion each call the server and run the app-wide logout only on
 * success. The version check result arrives as an event of type 3. That event either offers an
 * update dialog, which downloads through AppUpdater, or tells the user the app is current. A bare
 * LifecyclePresenter is used because the screen has no presenter logic.
 */
package com.ellafen.zhengtong.ui.mine;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.AppContext;
import com.ellafen.zhengtong.base.BaseMvpAct;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.ellafen.zhengtong.bean.VersionBean;
import com.ellafen.zhengtong.event.BusEvent;
import com.ellafen.zhengtong.ui.DialogHelper;
import com.ellafen.zhengtong.ui.SplashAct;
import com.ellafen.zhengtong.ui.home.HomeAct;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.king.app.updater.AppUpdater;

import retrofit2.Call;

public class SettingAct extends BaseMvpAct {
    @BindView(R.id.tvVersion)
    TextView tvVersion;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    protected void initViews() {
        tvVersion.setText("版本号 V" + SplashAct.getVersionName(this));
    }

    @OnClick({R.id.tvUpdate, R.id.tvLoginOut, R.id.tvLogOff})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvUpdate:
                // The 3 here is the same value matched in onReceiveEventBus below.
                HomeAct.checkVersion(3, this);
                break;
            case R.id.tvLoginOut:
                logout();
                break;
            case R.id.tvLogOff:
                // Deletion runs only after the user confirms, and the dialog is dismissed before
                // the request starts.
                DialogHelper.showLogOutDialog(this, new DialogHelper.ResultCallback<Dialog>() {
                    @Override
                    public void onResult(View view, Dialog dialog) {
                        dialog.dismiss();
                        deleteAccount();
                    }
                });
                break;
        }
    }

    private void logout() {
        // No failure handling is overridden here, so AppContext logout runs only on success.
        Api.getInstanceService().logout().enqueue(new BaseCallback<Object>() {
            @Override
            public void onSuccess(Call<Object> call, Object data) {
                AppContext.getInstance().logout();
            }
        });
    }

    private void deleteAccount(){
        // Same flow as logout: the server deletes the account first, and the local logout runs
        // only in the success callback.
        Api.getInstanceService().deleteAccount().enqueue(new BaseCallback<Object>() {
            @Override
            public void onSuccess(Call<Object> call, Object data) {
                AppContext.getInstance().logout();
            }
        });
    }

    @Override
    public void onReceiveEventBus(BusEvent event) {
        // The base handler runs first, so event types it handles still reach it.
        super.onReceiveEventBus(event);
        switch (event.getType()){
            case 3:
                VersionBean versionBean = (VersionBean) event.getData();
                // An update is offered only when a download URL is present and needUpdate is set.
                // Otherwise the user is told the version is current, even if a version number was
                // sent.
                if (!TextUtils.isEmpty(versionBean.latestAppDownloadUrl)&&versionBean.needUpdate) {
                    // The confirm callback starts the download and then dismisses the dialog.
                    DialogHelper.showLoginOutDialog("检测到新版本" + versionBean.latestAppVersion, "取消", "更新", this, (view, dlg) -> {
                        startAppUpdate(versionBean.latestAppDownloadUrl);
                        dlg.dismiss();
                    });
                } else {
                    ToastUtils.show("您所使用的已是最新版本");
                }
                break;
        }
    }

    private void startAppUpdate(String url) {
        // AppUpdater takes the URL and performs the download itself, using this activity as its
        // context.
        new AppUpdater.Builder()
                .setUrl(url)
                .build(SettingAct.this)
                .start();
    }

    @NonNull
    public LifecyclePresenter<MvpView> buildPresenter() {
        return new LifecyclePresenter<>();
    }

}
