/*
 * Shows a QQ/WeChat chooser for a web link and sends the chosen share through the Umeng share SDK.
 * share builds a ShareInfo, keeps it in static state and opens a ShareDialog on the current
 * activity. Tapping a platform writes that platform into the stored ShareInfo and calls doShare,
 * which builds a UMWeb card and starts a ShareAction. Results come back to the single static
 * ShareResultListener, which shows toasts and, on success, notifies the static callback if one is
 * set. A second share call before the first finishes replaces the pending ShareInfo and dialog.
 */
package com.ellafen.zhengtong.utils;

import android.app.Activity;
import android.view.View;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.AppContext;
import com.ellafen.zhengtong.base.LoadingDialog;
import com.ellafen.zhengtong.base.PopupDialog;
import com.ellafen.zhengtong.base.ShareDialog;
import com.ellafen.zhengtong.bean.ShareInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享
 */

public class ShareHelper {

    /**
     * Static state holds only the most recent share request; each share call replaces it.
     */
    private static ShareInfo shareInfo;
    private static ShareDialog shareDialog;
    private static ShareCallback callback;
    public interface ShareCallback{
        void onSuccess();
    }
    /**
     * Only the QQ and WeChat view ids set a platform and dismiss the dialog. The share then runs
     * only when the stored ShareInfo holds a non-null platform.
     */
    private static PopupDialog.ItemClickListener clickListener = new PopupDialog.ItemClickListener() {
        @Override
        public void onItemClick(PopupDialog dialog, View v) {
            switch (v.getId()) {
                case R.id.tvQQ:
                    shareInfo.plaform = SHARE_MEDIA.QQ;
                    dialog.removeDialogView();
                    break;
                case R.id.tvWeChat:
                    shareInfo.plaform = SHARE_MEDIA.WEIXIN;
                    dialog.removeDialogView();
                    break;
            }
            if (shareInfo.plaform != null){
                doShare(shareInfo);
            }
        }
    };
    /**
     * One listener instance is reused for every share, so each doShare call overwrites its
     * needCall flag.
     */
    private static ShareResultListener shareListener = new ShareResultListener(){

    };

    public static void share(boolean isNeedCall,String url,String iconUrl,String title){
        shareInfo = new ShareInfo(url,iconUrl,title);
        shareInfo.isNeedCall = isNeedCall;
        showShareDialog(isNeedCall);
    }

    private static void showShareDialog(boolean isNeedCall){
        // The lambdas read the shareDialog field when a tab is clicked, not when the builder runs,
        // so they pass the dialog that exists at click time.
        shareDialog = new ShareDialog.Builder(AppContext.getInstance().currentActivity())
                .setQqListener(view -> clickListener.onItemClick(shareDialog, view))
                .setWeChatListener(view -> clickListener.onItemClick(shareDialog, view))
                .create();
        if(null!=shareDialog)
            shareDialog.show();
    }

    public static void doShare(ShareInfo info) {
        // With no current activity the share is dropped silently, with no toast and no callback.
        Activity activity = AppContext.getInstance().currentActivity();
        if(null != activity) {
            // The thumbnail is always the app launcher icon.
            UMImage thumb = new UMImage(activity, R.mipmap.ic_launcher);
            UMWeb web = new UMWeb(info.url);
            web.setThumb(thumb);  //缩略图
            web.setDescription(info.content);  //描述
            web.setTitle(info.title);//标题
            shareListener.setNeedCall(info.isNeedCall);
            new ShareAction(activity).withMedia(web)
                    .setPlatform(info.plaform)
                    .setCallback(shareListener).share();
        }
    }


    public static class ShareResultListener implements UMShareListener{
        private boolean needCall;

        public void setNeedCall(boolean needCall) {
            this.needCall = needCall;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show("分享成功");
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            t.printStackTrace();
            // The error message text decides which failure toast appears. The loading dialog is
            // hidden only on this error path, not on success or cancel.
            if (t.getMessage().contains("2008")){
                ToastUtils.show("分享失败，应用未安装");
            }else {
                ToastUtils.show("分享失败");
            }
            LoadingDialog.getInstance().hide();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show("取消分享");
        }
    }

}
