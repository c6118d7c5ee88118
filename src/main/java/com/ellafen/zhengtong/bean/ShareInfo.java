package com.ellafen.zhengtong.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One share request: the link with its title and description, and the platform picked for it.
 */
public class ShareInfo {

    public ShareInfo(String url, String iconUrl, String title) {
        this.url = url;
        this.iconUrl = iconUrl;
        this.title = title;
    }

    public String url;
    public String iconUrl;
    public String title;
    public String content;
    public SHARE_MEDIA plaform;
    public boolean isNeedCall;
}
