/*
 * Registration response that adds an SMS token to the shared status and message fields.
 */
package com.ellafen.zhengtong.bean;

import com.ellafen.zhengtong.base.BaseResponse;

public class RegisterBean  extends BaseResponse {

    public String smsToken;

}
