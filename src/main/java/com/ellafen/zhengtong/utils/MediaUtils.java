/*
 * Helpers for picking, showing and uploading images. openPicker launches PictureSelector for a
 * single image with request code 188. showImage picks the right path from a returned LocalMedia
 * and loads it with Glide. uploadFile sends a file as multipart and passes the server's message to
 * the static PathCallback. That callback is shared across the process, so whichever caller last
 * called setPathCallback gets every upload result.
 */
package com.ellafen.zhengtong.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.BaseResponse;
import com.ellafen.zhengtong.base.LoadingDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

import java.io.File;

public class MediaUtils {

    /**
     * Null until setPathCallback runs; an upload that succeeds while it is null hands its result
     * to nobody.
     */
    private static PathCallback callback;
    public interface PathCallback {
        void onPathSelected(String path);
    }

    /**
     * 显示加载框，复制文件并上传; the callback gets the URL the server stored it under
     */
    public static void uploadFile(String path) {
        // The loading dialog is shown before the file work starts; the upload's callback hides it.
        LoadingDialog.getInstance().show();
        File file = new File(path);
        // The bytes go through FileUtils. The bytes, the parent directory and the name are passed
        // to writeToFile, and the File it returns is what gets uploaded.
        byte[] bytes = FileUtils.getInstance().readBytes(path);
        String fileName = file.getName();
        FileUtils.getInstance();
        File newFile = FileUtils.writeToFile(bytes, file.getParent(), fileName);
        // Sent with type multipart/form-data under the form field "filename", keeping the original
        // file name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), newFile);
        Api.getInstanceNullService().uploadImage(MultipartBody.Part.createFormData("filename", fileName, requestBody)).enqueue(new BaseCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, BaseResponse bean) {
                // Only the success path reaches the callback, and it receives bean.message.
                if (callback != null) callback.onPathSelected(bean.message);
            }
        });
    }

    /**
     * 单选图片，crop 为 true 时按 2:3 裁剪
     */
    public static void openPicker(Activity activity, boolean crop) {
        // Both branches use request code 188, so the Activity's onActivityResult has to check for
        // 188. Each opens single selection with a camera entry and compression turned on.
        if (crop) {
            // The crop branch fixes the ratio at 2:3 with free-style cropping off, rotation on and
            // pinch scaling off.
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(1)
                    .previewImage(true)
                    .compress(true)
                    .isZoomAnim(true)
                    .glideOverride(160, 160)
                    .selectionMedia(null)
                    .enableCrop(true)// 是否裁剪
                    .freeStyleCropEnabled(false)//是否自由控制大小
                    .showCropGrid(true)
                    .showCropFrame(true)
                    .isCamera(true)
                    .withAspectRatio(2, 3)
                    .rotateEnabled(true)
                    .scaleEnabled(false)
                    .hideBottomControls(false)
                    .forResult(188);
        } else {
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(1)
                    .previewImage(true)
                    .compress(true)
                    .isZoomAnim(true)
                    .glideOverride(160, 160)
                    .selectionMedia(null)
                    .isCamera(true)
                    .forResult(188);
        }
    }

    public static void showImage(ImageView imageView, LocalMedia selectMedia, Context context) {
        String path;
        // A compressed image always wins, so media that is both cut and compressed loads the
        // compress path. Cut-only uses the cut path, and anything else uses the original.
        if (selectMedia.isCut() && !selectMedia.isCompressed()) {
            // 裁剪过
            path = selectMedia.getCutPath();
        } else if (!selectMedia.isCompressed()) {
            // 原图
            path = selectMedia.getPath();
        } else {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = selectMedia.getCompressPath();
        }

        if (selectMedia.isCompressed()) {
            // File.length is in bytes, and integer division gives whole kilobytes: 153600 bytes
            // logs "150k".
            Log.i("compress image result:", new File(selectMedia.getCompressPath()).length() / 1024 + "k");
            Log.i("压缩地址::", selectMedia.getCompressPath());
        }

        Log.i("原图地址::", selectMedia.getPath());

        if (selectMedia.isCut()) {
            Log.i("裁剪地址::", selectMedia.getCutPath());
        }

        // DiskCacheStrategy.ALL caches both the source data and the transformed result.
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions()
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    public static void setPathCallback(PathCallback callback) {
        MediaUtils.callback = callback;
    }
}
