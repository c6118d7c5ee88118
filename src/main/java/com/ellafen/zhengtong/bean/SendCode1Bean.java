/*
 * Verification-code response carrying the SMS token, the numeric code and the phone number.
 */
package com.ellafen.zhengtong.bean;

import com.ellafen.zhengtong.base.BaseResponse;

public class SendCode1Bean extends BaseResponse {

    public String smsToken;
    public Integer smsCode;
    public String phoneNumber;

}
