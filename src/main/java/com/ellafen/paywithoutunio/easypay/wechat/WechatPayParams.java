/*
 * Holds the seven string fields of a WeChat payment request, and WechatPay.pay copies each one
 * into the same-named PayReq field. Nothing is validated or defaulted, so any field left unset
 * stays null and is passed on as null.
 */
package com.ellafen.paywithoutunio.easypay.wechat;

import com.ellafen.paywithoutunio.easypay.base.PayInfo;

/**
 * @description : 微信支付提供的接口参数
 */
public class WechatPayParams implements PayInfo {

    private String sign;

    private String timeStamp;

    private String partnerId;

    /**
     * Copied into PayReq.packageValue; the name avoids the Java keyword package.
     */
    private String packageValue;

    private String appId;

    private String nonceStr;

    private String prepayId;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The setter is named setAppIdValue rather than setAppId, so callers must use this name to
     * fill appId.
     */
    public void setAppIdValue(String appId) {
        this.appId = appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }
}
