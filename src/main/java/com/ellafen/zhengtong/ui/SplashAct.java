package com.ellafen.zhengtong.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.ellafen.zhengtong.ui.home.HomeAct;
import com.ellafen.zhengtong.ui.login.LoginAct;
import com.ellafen.zhengtong.utils.SessionManager;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * 启动页: on the first run asks for consent to the agreement and privacy policy, then opens
 * HomeAct when logged in (with a version check) or LoginAct otherwise.
 */
public class SplashAct extends BaseMvpAct {

    /**
     * Set in onCreate; HomeAct clears it when the app is exited.
     */
    public static SplashAct instance;

    /**
     * 获取版本名
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new LifecyclePresenter<MvpView>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_splash;
    }

    @Override
    protected void initViews() {
        TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText("V" + getVersionName(this));
        // The consent is stored once, as the version it was given in; until then the dialog shows.
        if (TextUtils.isEmpty(SessionManager.getInstance().getCsbv())) {
            DialogHelper.showPrivacyDialog(this, new DialogHelper.ResultCallback<String>() {
                @Override
                public void onResult(View v, String s) {
                    if (v.getId() == R.id.confirm_tv) {
                        SessionManager.getInstance().setCsbv(getVersionName(SplashAct.this));
                        route();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            route();
        }
    }

    private void route() {
        if (SessionManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, HomeAct.class));
            // HomeAct shows the update dialog for code 2.
            HomeAct.checkVersion(2, this);
        } else {
            startActivity(new Intent(this, LoginAct.class));
        }
        finish();
    }
}
