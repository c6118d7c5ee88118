// Stand-in for Umeng share (com.umeng.socialize.ShareAction): only the members this app calls,
// written from its callers. share() hands the page to the chosen platform's app on this device (a
// send intent with the title, the description and address, and the thumbnail) and reports through
// the listener: onStart, then onResult once the app has it, or onError (code 2008) when that app is
// not installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onStart(platform);
            }
            String appPackage = appPackage(platform);
            try {
                activity.getPackageManager().getPackageInfo(appPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                if (listener != null) {
                    listener.onError(platform, new Throwable("错误码：2008 错误信息：没有安装应用 " + appPackage));
                }
                return;
            }
            activity.startActivity(sendIntent(appPackage));
            if (listener != null) {
                listener.onResult(platform);
            }
        });
    }

    private Intent sendIntent(String appPackage) {
        StringBuilder text = new StringBuilder();
        if (web.getDescription() != null) {
            text.append(web.getDescription()).append('\n');
        }
        text.append(web.getUrl());
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(appPackage)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        if (web.getThumb() != null) {
            intent.putExtra(Intent.EXTRA_STREAM, web.getThumb().getUri());
        }
        return intent;
    }

    /** The app on the device that takes a share for the platform. */
    private static String appPackage(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "com.tencent.mm";
            case QQ:
                return "com.tencent.mobileqq";
            default:
                return "com.sina.weibo";
        }
    }
}
