/*
 * Registered as activity lifecycle callbacks, it mirrors each created and destroyed activity into
 * the AppContext stack and records which activity is currently resumed. It also counts started
 * activities to detect when the app moves to the foreground or background. The listener fires only
 * when that count moves between 0 and 1, so switching between two of the app's own activities
 * reports nothing.
 */
package com.ellafen.zhengtong.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity 生命周期的辅助工具
 */

public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    //  Activity 的管理类
    private final AppContext appManager = AppContext.getInstance();
    /**
     * Number of activities between onStart and onStop; 0 means no activity of the app is visible.
     */
    private int startedCount;
    private ForegroundListener foregroundListener;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // 加入栈
        appManager.addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;

        // Example: launching A gives count 1 and reports true. When A opens B, B starts (2) and
        // then A stops (1), so nothing is reported.
        if (startedCount == 1 && foregroundListener != null) {
            foregroundListener.onForegroundChanged(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        //  当前的活动 Activity
        appManager.setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The next activity resumes before the previous one stops, so clearing without this check
        // would wipe the activity that has just resumed.
        if (appManager.getCurrentActivity() == activity) {
            appManager.setCurrentActivity(null);
        }
        startedCount--;
        if (startedCount == 0 && foregroundListener != null) {
            foregroundListener.onForegroundChanged(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // 出栈
        appManager.removeActivity(activity);
    }

    /**
     * Only one listener is held; a later call replaces it, and null turns reporting off.
     */
    public void setForegroundListener(ForegroundListener foregroundListener) {
        this.foregroundListener = foregroundListener;
    }

    /**
     * 前后台切换的监听
     */
    public interface ForegroundListener {

        /**
         * 切换到前台时为 true，切换到后台时为 false
         */
        void onForegroundChanged(boolean foreground);
    }
}
