/*
 * Checks how the WeChat payment wrapper reports outcomes through PayCallback. Each callback
 * appends one word to a single string, so the assertions see both which reports arrived and their
 * order.
 */
package com.ellafen.paywithoutunio.easypay.wechat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ellafen.paywithoutunio.easypay.callback.PayCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatPayTest {

    /** With no WeChat app on the device the served SDK refuses, and the payment stays unpaid. */
    @Test
    public void payWithoutWechatAppReportsCancelAndTheWalletAnswersMapToFailAndCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder outcome = new StringBuilder();
        PayCallback callback = new PayCallback() {
            @Override public void onSuccess() { outcome.append("success"); }
            @Override public void onCancel() { outcome.append("cancel"); }
            @Override public void onFail() { outcome.append("fail"); }
        };
        WechatPayParams params = new WechatPayParams();
        params.setAppIdValue("wx-app");
        params.setPartnerId("p");
        params.setPrepayId("pre");
        params.setPackageValue("Sign=WXPay");
        params.setNonceStr("n");
        params.setTimeStamp("1");
        params.setSign("s");

        // No WeChat app is installed in Robolectric's package manager, and the assertion right
        // after shows that pay has already reported cancel by the time it returns.
        WechatPay.getInstance(activity, "wx-app").pay(activity, params, callback);

        assertEquals("cancel", outcome.toString());

        // The wallet's answers: -1 is a general error, -2 a cancel by the user.
        WechatPay.getInstance(activity, "wx-app").onResult(-1);
        assertEquals("cancelfail", outcome.toString());
        // A second pay again reports cancel at once. The -2 answer then adds one more cancel,
        // making four reports in order: cancel, fail, cancel, cancel.
        WechatPay.getInstance(activity, "wx-app").pay(activity, params, callback);
        WechatPay.getInstance(activity, "wx-app").onResult(-2);
        assertEquals("cancelfailcancelcancel", outcome.toString());
    }
}
