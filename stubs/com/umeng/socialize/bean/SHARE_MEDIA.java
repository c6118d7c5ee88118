// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): only the platforms this app names,
// written from its callers.
package com.umeng.socialize.bean;

/** A platform to share to. */
public enum SHARE_MEDIA {
    WEIXIN,
    QQ,
    SINA
}
