package com.ellafen.zhengtong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.AppContext;
import com.ellafen.zhengtong.base.PopupDialog;
import com.ellafen.zhengtong.ui.login.LoginAct;

/**
 * 页面跳转相关
 */
public class NavigationUtils {

  public static final String LOGIN_WITH_TIPS = "login_with_tips";

  private static PopupDialog tipsHelper;

  public static void startActivity(Context ctx, Class<? extends Activity> targetClass) {
    startActivity(ctx, targetClass, null);
  }

  public static void startActivity(Context ctx,
      Class<? extends Activity> targetClass, Bundle data) {
    Intent targetIntent = new Intent(ctx, targetClass);
    if (data != null) {
      targetIntent.putExtras(data);
    }
    // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
    if (!(ctx instanceof Activity)) {
      targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    ctx.startActivity(targetIntent);
  }

  public static void redirectToLogin() {
    // The stored user is cleared before any screen changes.
    SessionManager.getInstance().clearUser();

    AppContext.getInstance().finishActivities(LoginAct.class);

    Activity activity = AppContext.getInstance().currentActivity();
    // Once set, loggingOut stops every later redirect from opening LoginAct until the next login
    // (LoginAct.onLoginSuccess) resets it.
    if (activity != null && !loggingOut) {
      loggingOut = true;
      Intent loginIntent = new Intent(activity, LoginAct.class);
      activity.startActivity(loginIntent);
    }
  }

  public static boolean loggingOut = false;

  public static void onLoginStateChanged(Activity activity, boolean isLogin) {
  }

  public static void startActivityForResult(Activity ctx, Class<? extends Activity> targetClass, Bundle data, int requestCode) {
    Intent intent = new Intent(ctx, targetClass);
    if (data != null) {
      intent.putExtras(data);
    }

    // Only this variant applies the right_in and left_out transition, right after the start so it
    // applies to the new screen. ctx must be an Activity, so NEW_TASK is never added.
    ctx.startActivityForResult(intent, requestCode);
    ctx.overridePendingTransition(R.anim.right_in, R.anim.left_out);
  }
}
