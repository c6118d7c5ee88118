/*
 * Shows and edits the signed-in user's profile. initViews copies the stored user into local fields
 * and the views. A GO action on the name field, or a picked image, sends an update through
 * SettingPresenter. showSettingState then either adopts the pending name and avatar or falls back
 * to the last saved ones before redrawing. The other rows open web pages or further screens.
 */
package com.ellafen.zhengtong.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.config.AppConfig;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.annotation.Permission;
import com.ellafen.zhengtong.base.AppContext;
import com.ellafen.zhengtong.base.BaseMvpAct;
import com.ellafen.zhengtong.bean.UserInfo;
import com.ellafen.zhengtong.bean.WebBean;
import com.ellafen.zhengtong.ui.WebAct;
import com.ellafen.zhengtong.ui.mine.about.AboutAct;
import com.ellafen.zhengtong.ui.mine.my_meeting.MyMeetingAct;
import com.ellafen.zhengtong.utils.ImageLoader;
import com.ellafen.common.utils.KeyboardUtils;
import com.ellafen.zhengtong.utils.SessionManager;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAct extends BaseMvpAct implements SettingView {
    /**
     * displayName and avatarUrl hold what the screen shows as saved. editedName and
     * pickedAvatarPath hold pending edits that are adopted only after a successful update.
     */
    private String displayName, avatarUrl,  pickedAvatarPath, editedName;
    private UserInfo userInfo;

    @BindView(R.id.ivHeader)
    ImageView ivHeader;
    @BindView(R.id.tvNameV)
    EditText tvNameV;
    @BindView(R.id.tvTelV)
    TextView tvTelV;
    @BindView(R.id.tvHead)
    TextView tvHead;
    @BindView(R.id.tvEmail)
    TextView tvEmail;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my;
    }

    @Override
    protected void initViews() {
        // With no stored user, every field stays null, refreshProfileViews is not run, and the
        // views keep their layout defaults.
        if(SessionManager.getInstance().getUserInfo()!=null){
            userInfo=SessionManager.getInstance().getUserInfo();
            displayName=userInfo.getName();
            avatarUrl=userInfo.avatar;

            tvEmail.setText(userInfo.getEmail());
            tvTelV.setText(userInfo.phoneNumber);

            refreshProfileViews();
        }

        tvNameV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME GO action submits, and returning false lets the editor continue its
                // default handling.
                if(actionId== EditorInfo.IME_ACTION_GO){
                    editedName = tvNameV.getText().toString();
                    KeyboardUtils.hideKeyboard(MyAct.this);
                    // An empty name is rejected with a toast before any request is made.
                    if(TextUtils.isEmpty(editedName)){
                        ToastUtils.show("请输入您的用户名");
                    } else {
                        Map<String, String> param = new HashMap<>(1);
                        param.put("nickName", editedName);

                        // The other profile fields are copied from the stored user, so the request
                        // carries them alongside the new name. With no stored user, only nickName
                        // is sent.
                        if(userInfo!=null){
                            param.put("companyName",userInfo.companyName);
                            param.put("department",userInfo.department);
                            param.put("email",userInfo.email);
                            param.put("position",userInfo.position);
                        }
                        ((SettingPresenter) getPresenter()).updateSetting(param);
                    }
                }
                return false;
            }
        });
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Declared with the concrete SettingPresenter type so callers can use its update methods.
     */
    @NonNull
    public SettingPresenter buildPresenter() {
        return new SettingPresenter();
    }

    /**
     * Both web rows open WebAct with a title and an address passed through AppConfig.server. The
     * other rows start their screens with no extras.
     */
    @OnClick({R.id.tvSetting,R.id.tvPrivacy, R.id.tvUser, R.id.tvMeeting, R.id.tvAbout})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvPrivacy:
                startActivity(new Intent(this,WebAct.class).putExtra("webBean",
                        new WebBean("隐私政策", AppConfig.server("https://www.sample-host.example:21443/h5/privacyPolicy.html"),false)));
                break;
            case R.id.tvUser:
                startActivity(new Intent(this,WebAct.class).putExtra("webBean",
                        new WebBean("服务协议", AppConfig.server("https://www.sample-host.example:21443/h5/agreement.html"),false)));
                break;
            case R.id.tvMeeting:
                startActivity(new Intent(this, MyMeetingAct.class));
                break;
            case R.id.tvAbout:
                startActivity(new Intent(this, AboutAct.class));
                break;
            case R.id.tvSetting:
                startActivity(new Intent(this, SettingAct.class));
                break;
        }
    }

    @OnClick(R.id.ivHeader)
    @Permission(value = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, isRequire = false)
    public void onClick() {
        // isRequire = false: the sheet opens either way; each picker asks for its own permission.
        clearSelectedMedia();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result Intent there is nothing to read.
        if(data == null){
            return;
        }
        // requestCode is not checked, so any OK result carrying picked media is treated as a new
        // avatar.
        switch (resultCode) {
            case Activity.RESULT_OK:
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if (result == null || result.size() <= 0) {
                    return;
                }
                // Only the first picked item is used. Its local path is kept as the pending avatar
                // and sent as a one-item list.
                tvHead.setVisibility(View.GONE);
                pickedAvatarPath = result.get(0).getPath();

                List<String> paths = new ArrayList<>();
                paths.add(result.get(0).getPath());
                ((SettingPresenter) getPresenter()).uploadAvatar(paths);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdateFinished() {
        // The session stays: showSettingState already shows the saved values, and HomeAct reloads
        // the stored user on resume.
    }

    @Override
    public void showSettingState(boolean success) {
        // On failure the pending values are not adopted, and the refresh below rewrites the name
        // field with displayName, discarding what was typed.
        if(success){
            if(!TextUtils.isEmpty(editedName)){
                displayName = editedName;
            }
            if(!TextUtils.isEmpty(pickedAvatarPath)){
                // The local file path becomes the avatar source, so the image shown comes from the
                // device file.
                avatarUrl = pickedAvatarPath;
            }
            ToastUtils.show("修改成功");
        }
        // Runs on both success and failure.
        refreshProfileViews();
    }

    private void refreshProfileViews(){
        // tvHead is shown over the header image when there is no avatar, and hidden once an image
        // is loaded.
        if(TextUtils.isEmpty(avatarUrl)){
            tvHead.setVisibility(View.VISIBLE);
        }else{
            tvHead.setVisibility(View.GONE);
            ImageLoader.loadImageWithPlaceholder(ivHeader, avatarUrl,R.mipmap.icon_header_holder, this);
        }
        // A stored name equal to "暂无" is shown as an empty field, and a null name also gives an
        // empty field.
        tvNameV.setText("暂无".equals(displayName)?"":displayName);
    }
}
