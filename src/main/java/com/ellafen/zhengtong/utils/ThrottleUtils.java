/*
 * Click throttling shared by every caller through static state, plus a version code lookup.
 */
package com.ellafen.zhengtong.utils;

import android.content.Context;

public class ThrottleUtils {

  private static long lastTime;
  private static int interval = 1000;//ms

  /** 防抖, 间隔内点击一次有效, 默认1s */
  public static boolean isIntervalElapsed(int ms) {
    int wait = interval;
    if (ms != 0) {
      wait = ms;
    }
    long now = System.currentTimeMillis();
    // lastTime moves on every call, even a rejected one. With the 1000 ms default, calls 600 ms
    // apart after the first all fail.
    boolean elapsed = (now - lastTime) >= wait;
    lastTime = now;
    return elapsed;
  }

  public static String getVersionCode(Context ctx) {
    String versionCode = "1.0.0";
    try {
      // Falls back to "1.0.0" if the lookup throws.
      versionCode = "" + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionCode;
  }
}
