// Stand-in for Tencent TUIKit IM (com.tencent.qcloud.tim.uikit.base.IMEventListener): only the
// members this app overrides, written from its callers.
package com.tencent.qcloud.tim.uikit.base;

/** IM events for the app; each method does nothing unless overridden. */
public abstract class IMEventListener {

    /** This account was logged in on another device and has been taken offline here. */
    public void onForceOffline() {
    }
}
