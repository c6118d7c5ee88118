package com.ellafen.zhengtong.ui.mine;

import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.LifecyclePresenter;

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
            public void onSuccess(Call<String> call, String bean) {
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
}
