/*
 * Drives three dialogs in a Robolectric activity. In the pay dialog, tapping pay hands the chosen
 * type to the listener, which starts a WeChat payment that reports cancel. The share sheet starts
 * a share intent to WeChat when that package is installed, toasts a failure for QQ, and only
 * closes for Weibo. SimpleShare reports its result through a UMShareListener. PopupDialog shows a
 * content layout set after it was built. Outcomes are gathered in lists, so both the order and the
 * count of callbacks are asserted.
 */
package com.ellafen.zhengtong.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellafen.paywithoutunio.easypay.callback.PayCallback;
import com.ellafen.paywithoutunio.easypay.wechat.WechatPay;
import com.ellafen.paywithoutunio.easypay.wechat.WechatPayParams;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.utils.ShareHelper;
import com.ellafen.zhengtong.utils.SimpleShare;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The pay dialog (to WeChat pay, which stays unpaid here) and the share sheet (to Umeng share). */
@RunWith(RobolectricTestRunner.class)
public class PayShareDialogTest {

    @Test
    public void payDialogHandsWechatTheParamsAndStaysUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> outcome = new ArrayList<>();
        PayCallback callback = new PayCallback() {
            @Override public void onSuccess() { outcome.add("paid"); }
            @Override public void onCancel() { outcome.add("cancel"); }
            @Override public void onFail() { outcome.add("fail"); }
        };
        WechatPayParams params = new WechatPayParams();
        params.setAppIdValue("wx-app");
        params.setPartnerId("p");
        params.setPrepayId("pre");
        params.setPackageValue("Sign=WXPay");
        params.setNonceStr("n");
        params.setTimeStamp("1");
        params.setSign("s");
        // Type 0 stands for WeChat here, so only it starts a payment. The amount "99.00" is shown
        // as "¥99.00".
        PayDialog dialog = new PayDialog(activity, type -> {
            outcome.add("type" + type);
            if (type == 0) {
                WechatPay.getInstance(activity, "wx-app").pay(activity, params, callback);
            }
        }, "99.00");
        dialog.show();
        ShadowLooper.idleMainLooper();

        assertEquals("¥99.00", ((TextView) dialog.findViewById(R.id.pay_money)).getText().toString());
        CheckBox wechat = dialog.findViewById(R.id.cb_one);
        CheckBox other = dialog.findViewById(R.id.cb_two);
        // The two checkboxes exclude each other: checking one unchecks the other.
        other.performClick();
        assertFalse(wechat.isChecked());
        wechat.performClick();
        assertFalse(other.isChecked());
        // WeChat is checked at this point, so paying hands type 0 to the listener and closes the
        // dialog.
        dialog.findViewById(R.id.tv_pay).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes clicks again once this runs

        assertFalse(dialog.isShowing());
        // "cancel" follows "type0" because no WeChat app is installed in this test, so the payment
        // is never made.
        assertEquals("[type0, cancel]", outcome.toString());
    }

    @Test
    public void shareSheetHandsTheChosenPlatformThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only WeChat's package is installed, which is what lets the WeChat share start an intent
        // while QQ reports that it is missing.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        // The sheet is added into the current activity, under dialog_root.
        ShareHelper.share(false, "https://app.example/m/m101", "https://app.example/i.png", "周例会");
        View sheet = activity.findViewById(R.id.dialog_root);
        assertEquals("微信", ((TextView) sheet.findViewById(R.id.tvWeChat)).getText().toString());
        sheet.findViewById(R.id.tvWeChat).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(activity.findViewById(R.id.dialog_root));
        // The share goes out as an intent aimed at WeChat's package. It carries the title as
        // subject, the page URL in its text and an image stream.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("周例会", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://app.example/m/m101"));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("分享成功", toast());

        // QQ is not installed: nothing is handed on and the user is told so.
        ShareHelper.share(false, "https://app.example/m/m101", null, "周例会");
        activity.findViewById(R.id.dialog_root).findViewById(R.id.tvQQ).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("分享失败，应用未安装", toast());

        // Weibo has no share behind it here: the sheet only closes.
        ShareHelper.share(false, "https://app.example/m/m101", null, "周例会");
        // Tapping Weibo removes the sheet without starting anything or toasting.
        activity.findViewById(R.id.dialog_root).findViewById(R.id.tvWB).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.findViewById(R.id.dialog_root));
        assertNull(shadowOf(activity).getNextStartedActivity());

        List<SHARE_MEDIA> results = new ArrayList<>();
        // The share is called directly, with no image argument, and the started intent below still
        // carries a stream.
        SimpleShare.share(activity, "https://app.example/m/m102", SHARE_MEDIA.WEIXIN, new UMShareListener() {
            @Override public void onStart(SHARE_MEDIA platform) { }
            @Override public void onResult(SHARE_MEDIA platform) { results.add(platform); }
            @Override public void onError(SHARE_MEDIA platform, Throwable t) { }
            @Override public void onCancel(SHARE_MEDIA platform) { }
        });
        ShadowLooper.idleMainLooper();
        sent = shadowOf(activity).getNextStartedActivity();
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://app.example/m/m102"));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // onResult was called exactly once, with the WeChat platform.
        assertEquals("[WEIXIN]", results.toString());
    }

    @Test
    public void aPopupShowsTheContentSwappedIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with one layout and then given another before show; the second replaces the first.
        PopupDialog dialog = new PopupDialog.Builder(activity).inflateCustomView(R.layout.dialog_avatar).create();
        View built = dialog.contentView;
        dialog.setContentView(R.layout.dialog_share);
        dialog.show();
        ShadowLooper.idleMainLooper();

        View root = activity.findViewById(R.id.dialog_root);
        // The view built first is detached, and the swapped-in view is what ends up under
        // dialog_root.
        assertNull(built.getParent());
        assertEquals(root, dialog.contentView.getParent());
        assertEquals("微信", ((TextView) root.findViewById(R.id.tvWeChat)).getText().toString());
    }

    /**
     * Reads the latest toast's message view, which fails with a NullPointerException if no toast
     * has been shown.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }
}
