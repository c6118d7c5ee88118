package com.ellafen.paywithoutunio.easypay.base;

/**
 * @description : 支付接口参数，请实现该接口，生成自己的支付参数实体类
 */
public interface PayInfo {
}
