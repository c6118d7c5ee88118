/*
 * Sets up process-wide services when the application starts: the fragment stack library, common
 * utilities and logging, activity lifecycle tracking, network monitoring, crash reporting, the app
 * context, the IM kit with its forced-offline handler, and a global RxJava error handler. onCreate
 * runs these in sequence once per process. lifecycleCallbacks is published as a static field for
 * other code to read.
 */
package com.ellafen.zhengtong;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import io.reactivex.functions.Consumer;

import com.ellafen.common.log.Logger;
import com.ellafen.common.utils.CommonInit;
import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.base.ActivityLifecycleHelper;
import com.ellafen.zhengtong.base.AppContext;
import com.ellafen.zhengtong.receiver.NetworkReceiver;
import com.ellafen.zhengtong.utils.NavigationUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.umeng.socialize.PlatformConfig;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.helper.ExceptionHandler;

/**
 * @description : Application 入口
 */
public class App extends Application {

    /**
     * Assigned in onCreate just before it is registered, so it is null until the Application has
     * been created.
     */
    public static ActivityLifecycleHelper lifecycleCallbacks;

    @Override
    public void onCreate() {
        super.onCreate();
        Fragmentation.builder()
                .stackViewMode(0)
                .debug(true)
                .handleException(new ExceptionHandler() { // 设置捕获异常的回调
                    @Override
                    public void onException(Exception e) {
                    }
                })
                .install();

        CommonInit.init(this);
        //设置debug 标识
        Logger.setDebug(true);
        //注册activity 生命周期回调
        lifecycleCallbacks = new ActivityLifecycleHelper();
        // Registered in Application.onCreate, before any activity starts, so the helper sees the
        // lifecycle events of every activity.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        //网络状态的监听
        NetworkReceiver networkReceiver = new NetworkReceiver();
        // The receiver is registered at runtime with this filter, so it gets connectivity
        // broadcasts only while the process is alive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        //注册动态广播
        this.registerReceiver(networkReceiver, filter);
        // Records the current network state at once instead of waiting for the first connectivity
        // broadcast.
        NetworkReceiver.checkNetworkState(this);
        CrashReport.initCrashReport(getApplicationContext(), "", false);
        AppContext.getInstance().init(this);

        // 初始化IM
        TUIKit.init(this, 1400485437, TUIKit.getConfigs());
        // The IM event listener is added only after TUIKit.init has set up the kit.
        initImListener();
        //设置全局错误兜底处理，打印异常
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new Consumer() {
            // RxJava hands the error over as an Object through this raw Consumer, so it is cast
            // back to Throwable. Without a handler, RxJava rethrows errors it cannot deliver,
            // which would crash the process.
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

    }

    /**
     * IM回调
     */
    private void initImListener() {
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onForceOffline() {
                super.onForceOffline();
                // When the account is logged in elsewhere, the user sees a toast and is sent back
                // to the login screen.
                ToastUtils.show("账号被登了");
                NavigationUtils.redirectToLogin();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    //友盟 初始化，
    private void initUmeng(){
        com.umeng.commonsdk.UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umeng", 1, "");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET",
            "http://sns.whalecloud.com/sina2/callback");
        com.umeng.commonsdk.UMConfigure.setLogEnabled( true);
    }

}
