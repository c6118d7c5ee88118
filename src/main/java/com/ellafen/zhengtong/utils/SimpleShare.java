/*
 * Shares a web link to one given platform through Umeng, using a fixed title, a fixed description
 * and a remote thumbnail image. The outcome goes to the caller's listener. Unlike ShareHelper, it
 * keeps no state and shows no dialog.
 */
package com.ellafen.zhengtong.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class SimpleShare {

    public static void share(Activity activity, String url, SHARE_MEDIA platform, UMShareListener umShareListener) {
        UMImage thumb = new UMImage(activity, "http://manager.example:8001/.png");
        UMWeb web = new UMWeb(url);
        web.setTitle("安家宝");//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription("面向中国高净值人群推出的海外房掌上管理应用");  //描述
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(umShareListener).share();
    }
}
