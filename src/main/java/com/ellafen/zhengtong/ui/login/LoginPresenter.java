/*
 * Drives SMS login in three network steps. sendSmsCode checks and sends the phone number, then
 * passes the returned token to the view. verifySmsCode, given the code and that token, registers
 * the phone. On success, requestLogin signs in with the same parameters, saves the session and
 * tells the view.
 */
package com.ellafen.zhengtong.ui.login;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.ellafen.zhengtong.bean.LoginBean;
import com.ellafen.zhengtong.bean.SendCodeBean;
import com.ellafen.zhengtong.utils.PhoneUtils;
import com.ellafen.zhengtong.utils.SessionManager;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.HashMap;

import retrofit2.Call;

public class LoginPresenter extends LifecyclePresenter<LoginView> {
    void sendSmsCode(String phoneNumber) {
        // Spaces are stripped before validation, so an input like "123 456 7890" is checked and
        // sent as "1234567890".
        phoneNumber = phoneNumber.replaceAll(" ", "");
        if (PhoneUtils.isInvalidPhone(phoneNumber)) {
            ToastUtils.show("手机号格式错误");
            return;
        }
        // The stored login is cleared here and again on success, so no old session remains while a
        // new code is pending.
        SessionManager.getInstance().clearLogin();
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        Api.getInstanceService().sendSmsCode(map).enqueue(new BaseCallback<SendCodeBean>() {
            @Override
            public void onSuccess(Call<SendCodeBean> call, SendCodeBean data) {
                SessionManager.getInstance().clearLogin();
                // The view may have detached while the request ran, in which case the result is
                // dropped.
                if (getView() != null)
                    getView().showSmsToken(data.smsToken);
            }
        });
    }

    void verifySmsCode(String phone, String smsCode, String smsToken) {
        HashMap params = new HashMap();
        params.put("phoneNumber", phone.replaceAll(" ", ""));
        params.put("smsCode", smsCode);
        params.put("smsToken", smsToken);
        // The Integer result is ignored, so any successful registration goes straight on to login.
        Api.getInstanceService().registerByPhone(params).enqueue(new BaseCallback<Integer>() {
            @Override
            public void onSuccess(Call<Integer> call, Integer integer) {
                // The same map, holding phone, code and token, is reused as the login request
                // body.
                requestLogin(params);
            }
        });
    }

    void requestLogin(HashMap<String, String> map) {
        Api.getInstanceService().loginBySms(map).enqueue(new BaseCallback<LoginBean>() {
            @Override
            public void onSuccess(Call<LoginBean> call, LoginBean data) {
                // The session is saved before the view is told, so onLoginSuccess can already read
                // the stored login.
                SessionManager.getInstance().saveLogin(data);
                ToastUtil.toastShortMessage("登录成功");
                if (getView() != null)
                    getView().onLoginSuccess();
            }
        });
    }
}
