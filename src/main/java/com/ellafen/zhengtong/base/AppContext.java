package com.ellafen.zhengtong.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ellafen.zhengtong.ui.login.LoginAct;
import com.ellafen.zhengtong.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 的管理类: holds the application context, the stack of created activities (kept by
 * ActivityLifecycleHelper) and the resumed one.
 */
public class AppContext {

    private static final AppContext instance = new AppContext();

    private Application application;
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Set on resume and cleared when that activity stops, so it is null while the app is in the
     * background.
     */
    private Activity currentActivity;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Activity currentActivity() {
        return getCurrentActivity();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Finishes every open activity of that class.
     */
    public void finishActivities(Class<? extends Activity> activityClass) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == activityClass) {
                activity.finish();
            }
        }
    }

    /**
     * Clears the stored user and token, then opens LoginAct as a fresh task in place of every open
     * screen. Started from the application context, so it works without a current activity.
     */
    public void logout() {
        SessionManager.getInstance().clearUser();
        Intent intent = new Intent(application, LoginAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }
}
