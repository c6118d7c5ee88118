/*
 * Sends payment requests to the WeChat app through its open SDK and relays the outcome to a
 * PayCallback the caller supplies. One lazily created instance wraps an IWXAPI registered with an
 * app id. pay copies the WechatPayParams fields into a PayReq and sends it, and the callback waits
 * in a static field until onResult receives the returned error code. pay must therefore come
 * before onResult, and a second pay before the result arrives replaces the pending callback.
 */
package com.ellafen.paywithoutunio.easypay.wechat;

import android.app.Activity;

import com.ellafen.paywithoutunio.easypay.base.PayHandler;
import com.ellafen.paywithoutunio.easypay.callback.PayCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPay implements PayHandler<WechatPayParams> {
    private IWXAPI api;
    private WechatPayParams params;
    /**
     * Static, so one pending callback is shared by every caller; pay sets it and onResult clears
     * it after reporting.
     */
    private static PayCallback callback;
    private static WechatPay instance;
    private static String appId;

    /**
     * createWXAPI gets the activity as its context and a null app id, so registerApp supplies the
     * id right afterwards.
     */
    private WechatPay(Activity activity,String appId) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(activity, null);
        // 将应用的appId注册到微信
        api.registerApp(appId);
    }

    /**
     * Only the first call's activity and appId are used; later calls return the existing instance
     * and ignore both arguments.
     */
    public static WechatPay getInstance(Activity activity,String appId) {
        if (instance == null) {
            synchronized (WechatPay.class) {
                if (instance == null)
                    instance = new WechatPay(activity,appId);
            }
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    @Override
    public void pay(Activity activity, WechatPayParams payRequest, PayCallback callback) {
        params = payRequest;
        WechatPay.callback = callback;
        // When WeChat is missing or too old, the caller gets onCancel rather than onFail and
        // nothing is sent.
        if (!isWechatAvailable()) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        PayReq request = new PayReq();
        // payRequest is dereferenced only after the availability check, so a null payRequest
        // throws NullPointerException only when WeChat is usable.
        request.appId = (params.getAppId());
        request.partnerId = (params.getPartnerId());
        request.prepayId = (params.getPrepayId());
        request.packageValue = (params.getPackageValue());
        request.nonceStr = (params.getNonceStr());
        request.timeStamp = (params.getTimeStamp());
        request.sign = (params.getSign());
        // The outcome is not known here; it is reported when onResult is called with the
        // response's error code.
        api.sendReq(request);
    }

    /**
     * Reports at most once per stored callback, then clears it. Codes other than 0, -1 (a general
     * error) and -2 (cancelled by the user) clear it without notifying.
     */
    public void onResult(int errCode) {
        if (callback != null) {
            if (errCode == 0) {
                callback.onSuccess();
            } else if (errCode == -1) {
                callback.onFail();
            } else if (errCode == -2) {
                callback.onCancel();
            }
            callback = null;
        }
    }

    private boolean isWechatAvailable() {
        // Requires both an installed app and a supported API level at or above this fixed
        // threshold.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x22000001;
    }

    public static void setAppId(String appId) {
        WechatPay.appId = appId;
    }
}
