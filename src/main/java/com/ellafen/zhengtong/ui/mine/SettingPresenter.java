package com.ellafen.zhengtong.ui.mine;

import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.ellafen.zhengtong.utils.MediaUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Sends profile changes to the server and reports the outcome to SettingView.
 */
public class SettingPresenter extends LifecyclePresenter<SettingView> {

    /**
     * 更新用户基本信息
     */
    public void updateSetting(Map<String, String> param) {
        Api.getInstanceService().updatePersonalInfo(param).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, String response) {
                if (getView() != null) {
                    getView().showSettingState(true);
                    getView().onUpdateFinished();
                }
            }

            @Override
            public void onRequestFailed(int code) {
                if (getView() != null) {
                    getView().showSettingState(false);
                }
            }
        });
    }

    /**
     * 上传头像: the first picked image is uploaded, then the URL it is stored under becomes the avatar.
     */
    public void uploadAvatar(List<String> paths) {
        MediaUtils.setPathCallback(path -> {
            Map<String, String> param = new HashMap<>(1);
            param.put("avatar", path);
            updateSetting(param);
        });
        MediaUtils.uploadFile(paths.get(0));
    }
}
