/*
 * Verification-code response that adds only an SMS token to BaseResponse.
 */
package com.ellafen.zhengtong.bean;

import com.ellafen.zhengtong.base.BaseResponse;

public class SendCodeBean extends BaseResponse {

    public String smsToken;

}
