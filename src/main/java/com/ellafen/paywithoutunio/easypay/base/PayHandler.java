package com.ellafen.paywithoutunio.easypay.base;

import android.app.Activity;

import com.ellafen.paywithoutunio.easypay.callback.PayCallback;

/**
 * @description : 支付调用 实现该接口来调起主流程支付
 */
public interface PayHandler<T extends PayInfo> {
    //调起支付 Activity 用来得到context 拉取支付，T是支付接口生成的供支付接口拉取的信息
    void pay(Activity activity, T payInfo, PayCallback payCallback);
}
