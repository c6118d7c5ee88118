/*
 * Reads a WebBean from the launching intent, titles the screen with it, optionally insets the
 * WebView by 15dp on each side, and loads the bean's URL with JavaScript enabled.
 */
package com.ellafen.zhengtong.ui;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.ellafen.zhengtong.bean.WebBean;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Shows the page of the WebBean passed as extra "webBean" under its title.
 */
public class WebAct extends BaseMvpAct {

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new LifecyclePresenter<MvpView>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_web;
    }

    @Override
    protected void initViews() {
        // The extra is required: without "webBean" this yields null and the next line throws.
        WebBean webBean = (WebBean) getIntent().getSerializableExtra("webBean");
        titleView.setTitle(webBean.title);
        WebView webView = findViewById(R.id.webView);
        if (webBean.isNeedMargin) {
            // Converts 15dp to pixels. For example, density 2.0 gives 30 px, and density 1.5 gives
            // 22.5, which the cast truncates to 22.
            int margin = (int) (15 * getResources().getDisplayMetrics().density);
            // The cast needs the parent to give margin-capable layout params. Setting them back
            // applies the new margins.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            params.setMargins(margin, margin, margin, margin);
            webView.setLayoutParams(params);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(webBean.getUrl());
    }
}
