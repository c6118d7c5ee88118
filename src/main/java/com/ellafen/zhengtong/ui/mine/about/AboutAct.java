/*
 * Shows a fixed title, the app-name string and the version name through SplashAct's lookup, with
 * no logic beyond filling three views.
 */
package com.ellafen.zhengtong.ui.mine.about;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.ellafen.zhengtong.ui.SplashAct;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * 关于: the app's name and version.
 */
public class AboutAct extends BaseMvpAct {

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new LifecyclePresenter<MvpView>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_about;
    }

    @Override
    protected void initViews() {
        // The version text below is "V" plus the package version name, or just "V" when the lookup
        // fails and returns an empty string.
        titleView.setTitle("关于");
        ((TextView) findViewById(R.id.tvAppName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tvVersion)).setText("V" + SplashAct.getVersionName(this));
    }
}
