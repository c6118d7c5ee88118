/*
 * Runs a two-stage SMS login, each stage being its own instance of this activity. With no token
 * extra it shows phone entry: the number is spaced as the user types, and the next button asks the
 * presenter to send a code. A token handed to showSmsToken opens a second instance carrying the
 * token and number. That instance shows six one-character code boxes, a resend button behind a
 * 60-second countdown, and a login button that submits phone, code and token. On success every
 * login instance is finished and the home screen opens.
 */
package com.ellafen.zhengtong.ui.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellafen.zhengtong.config.AppConfig;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.AppContext;
import com.ellafen.zhengtong.base.BaseMvpAct;
import com.ellafen.zhengtong.bean.WebBean;
import com.ellafen.zhengtong.ui.WebAct;
import com.ellafen.zhengtong.ui.home.HomeAct;
import com.ellafen.zhengtong.utils.NavigationUtils;
import com.ellafen.zhengtong.utils.PhoneUtils;
import com.ellafen.zhengtong.widget.MyEditText;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.umeng.socialize.UMShareAPI;

public class LoginAct extends BaseMvpAct implements LoginView {

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.tvNextStep)
    TextView tvNextStep;
    @BindView(R.id.ivCheck)
    ImageView ivCheck;
    @BindView(R.id.etCode1)
    MyEditText etCode1;
    @BindView(R.id.etCode2)
    MyEditText etCode2;
    @BindView(R.id.etCode3)
    MyEditText etCode3;
    @BindView(R.id.etCode4)
    MyEditText etCode4;
    @BindView(R.id.etCode5)
    MyEditText etCode5;
    @BindView(R.id.etCode6)
    MyEditText etCode6;

    /**
     * Token from the send-code reply; null marks the phone-entry stage. A resend replaces it.
     */
    String smsToken;
    /**
     * The number handed over from the first stage, as typed there, with its display spaces.
     */
    String phone;
    @BindView(R.id.tvLogin)
    TextView tvLogin;
    @BindView(R.id.tvSend)
    TextView tvSend;
    @BindView(R.id.tvText)
    TextView tvText;
    @BindView(R.id.llLogin)
    LinearLayout llLogin;
    @BindView(R.id.llCode)
    LinearLayout llCode;

    /**
     * Set just before a resend so showSmsToken stays on this screen instead of opening another;
     * reset after every token.
     */
    Boolean codeSent = false;

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    protected void initViews() {
        // The extra key must match the one written in showSmsToken, spelling included.
        smsToken = getIntent().getStringExtra("smsTocken");
        phone = getIntent().getStringExtra("tel");
        tvText.setText(smsToken==null || smsToken=="" ? "手机号码" : "验证码");
        // A null token picks the phone stage: phone row shown, code boxes and resend button
        // hidden.
        llCode.setVisibility(smsToken==null ? View.GONE : View.VISIBLE);
        llLogin.setVisibility(smsToken==null ? View.VISIBLE : View.GONE);
        tvSend.setVisibility(smsToken==null ? View.GONE : View.VISIBLE);
        getTitleView().setMode(0);
        getTitleView().setTitle("");
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // 按 3-4-4 格式在手机号中插入空格
                if (null == text || text.length() == 0) {
                    return;
                }
                // Rebuilds the text, keeping spaces only at indexes 3 and 8 and dropping all
                // others. A space goes in before the last character whenever the length reaches 4
                // or 9. E.g. "13812345678" becomes "138 1" at length 4, "138 1234 5" at length 9,
                // and ends as "138 1234 5678".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < text.length(); i++) {
                    if (i != 3 && i != 8 && text.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(text.charAt(i));
                        if (sb.length() == 4 || sb.length() == 9) {
                            if (sb.charAt(sb.length() - 1) != ' ')
                                sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // Writing back re-enters this watcher, but the rebuilt text then equals the input,
                // which ends the recursion.
                if (!sb.toString().equals(text.toString())) {
                    // The cursor goes after the edited character. Typing into a space position
                    // skips past the space, and deleting at one moves before it. A one-character
                    // delete elsewhere leaves the cursor at start.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    etPhone.setText(sb.toString());
                    etPhone.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including the text rewritten by the formatter.
                updateNextButton();
            }
        });
        // In the code stage the first box takes focus so typing starts there.
        if (smsToken != null) {
            etCode1.setFocusable(true);
            etCode1.requestFocus();
        }
        bindCodeListeners();
        // Started in both stages; the button it updates is visible only in the code stage.
        startCountDown();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so it no longer writes to this activity's views.
        cancelCountDown();
        super.onDestroy();
    }

    @OnClick({R.id.llCheck, R.id.tvNextStep, R.id.tvLogin, R.id.tvSend, R.id.tvUser, R.id.tvPrivacy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCheck:
                // The agreement toggle is one of the two conditions for the next button.
                ivCheck.setSelected(!ivCheck.isSelected());
                updateNextButton();
                break;
            case R.id.tvNextStep:
                ((LoginPresenter) getPresenter()).sendSmsCode(etPhone.getText().toString());
                break;
            case R.id.tvLogin:
                // Joins the six boxes in order; the button is enabled only when all six are
                // non-empty.
                String smsCode = etCode1.getText().toString() + etCode2.getText().toString() + etCode3.getText().toString() + etCode4.getText().toString() + etCode5.getText().toString() + etCode6.getText().toString();
                if(!smsCode.isEmpty()){
                    ((LoginPresenter) getPresenter()).verifySmsCode(phone,smsCode, smsToken);
                }

                break;
            case R.id.tvSend:
                // Marked before sending so the returned token keeps this screen and restarts the
                // countdown.
                codeSent = true;
                ((LoginPresenter) getPresenter()).sendSmsCode(phone);
                break;
            case R.id.tvUser:
                // Opens the service agreement in the in-app web view; the privacy case does the
                // same with its own page.
                startActivity(new Intent(LoginAct.this, WebAct.class).putExtra("webBean", new WebBean("服务协议", AppConfig.server("https://www.app.example:21443/h5/agreement.html"), false)));
                break;
            case R.id.tvPrivacy:
                startActivity(new Intent(LoginAct.this, WebAct.class).putExtra("webBean", new WebBean("隐私政策", AppConfig.server("https://www.app.example:21443/h5/privacyPolicy.html"), false)));
                break;
        }
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // onClick casts getPresenter() to LoginPresenter, so this must keep returning one.
        return newPresenter();
    }

    @NonNull
    public LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is also passed to UMShareAPI so its own flows can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showSmsToken(String smsToken) {
        // First send: opens the code stage as a new activity with the token and the typed number.
        // Resend: keeps this screen, swaps in the new token and restarts the countdown.
        if(!codeSent){
            startActivity(new Intent(LoginAct.this,LoginAct.class).putExtra("smsTocken",smsToken).putExtra("tel",etPhone.getText().toString()));
        }else{
            this.smsToken = smsToken;
            startCountDown();
        }
        codeSent = false;
    }

    @Override
    public void onLoginSuccess() {
        // Closes every login instance, both phone and code stages, before opening home.
        AppContext.getInstance().finishActivities(LoginAct.class);
        NavigationUtils.loggingOut = false;
        startActivity(new Intent(LoginAct.this, HomeAct.class));
    }

    private void updateNextButton() {
        boolean checked = ivCheck.isSelected();
        // Spaces added by the formatter are removed before validation.
        boolean invalidPhone = PhoneUtils.isInvalidPhone(etPhone.getText().toString().replaceAll(" ", ""));
        boolean valid = checked && !invalidPhone;
        tvNextStep.setEnabled(valid);
        tvNextStep.setBackgroundResource(valid ? R.drawable.bg_blue_22dp : R.drawable.bg_blue2_22dp);
    }

    private void updateLoginButton() {
        boolean codeValid = !TextUtils.isEmpty(etCode1.getText().toString()) && !TextUtils.isEmpty(etCode2.getText().toString()) && !TextUtils.isEmpty(etCode3.getText().toString()) && !TextUtils.isEmpty(etCode4.getText().toString()) && !TextUtils.isEmpty(etCode5.getText().toString()) && !TextUtils.isEmpty(etCode6.getText().toString());
        tvLogin.setEnabled(codeValid);
        tvLogin.setBackgroundResource(codeValid ? R.drawable.bg_blue_22dp : R.drawable.bg_blue2_22dp);
    }

    private void bindCodeListeners() {
        etCode1.addTextChangedListener(codeTextWatcher);
        etCode2.addTextChangedListener(codeTextWatcher);
        etCode3.addTextChangedListener(codeTextWatcher);
        etCode4.addTextChangedListener(codeTextWatcher);
        etCode5.addTextChangedListener(codeTextWatcher);
        etCode6.addTextChangedListener(codeTextWatcher);
        etCode1.setOnKeyListener(codeKeyListener);
        etCode2.setOnKeyListener(codeKeyListener);
        etCode3.setOnKeyListener(codeKeyListener);
        etCode4.setOnKeyListener(codeKeyListener);
        etCode5.setOnKeyListener(codeKeyListener);
        etCode6.setOnKeyListener(codeKeyListener);
    }

    private void startCountDown() {
        // Cancels any running timer first, so two timers never write to the send button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The extra 200 ms makes the first tick read 60s: about 60200 / 1000 is 60, while a bare
        // 60000 starts just under it and shows 59s.
        countDownTimer = new CountDownTimer(60 * 1000 + 200, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String second = (millisUntilFinished / 1000) + "s";
                tvSend.setText(second);
                tvSend.setTextColor(0xff666666);
            }

            @Override
            public void onFinish() {
                tvSend.setEnabled(true);
                tvSend.setText("重新发送");
                tvSend.setTextColor(0xff00AAFF);
            }
        };
        // The send button stays disabled until onFinish enables it again.
        tvSend.setEnabled(false);
        countDownTimer.start();
    }

    private CountDownTimer countDownTimer;

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    /**
     * One watcher serves all six boxes, so it finds the box being edited by focusability. Boxes
     * already filled are made unfocusable, leaving the first box that is still focusable as the
     * current one.
     */
    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A single character makes the next box focusable; afterTextChanged then locks the
            // current box and moves focus on.
            if (s.length() == 1) {
                if (etCode1.isFocusable()) {
                    etCode2.setFocusable(true);
                    etCode2.setFocusableInTouchMode(true);
                } else if (etCode2.isFocusable()) {
                    etCode3.setFocusable(true);
                    etCode3.setFocusableInTouchMode(true);
                } else if (etCode3.isFocusable()) {
                    etCode4.setFocusable(true);
                    etCode4.setFocusableInTouchMode(true);
                } else if (etCode4.isFocusable()) {
                    etCode5.setFocusable(true);
                    etCode5.setFocusableInTouchMode(true);
                } else if (etCode5.isFocusable()) {
                    etCode6.setFocusable(true);
                    etCode6.setFocusableInTouchMode(true);
                }
            } else if (!PhoneUtils.isEmpty(s.toString())) {//多位验证码一次输入时分散到各输入框
                // Spreads a multi-character input over the boxes, one character each; boxes past
                // a short input are left empty, and everything from index 5 on goes to the last
                // box. Each setText re-enters this watcher.
                String changedText = s.toString();
                int length = changedText.length();
                etCode1.setText(changedText.substring(0, 1));
                etCode2.setText(changedText.substring(1, 2));
                etCode3.setText(changedText.substring(Math.min(2, length), Math.min(3, length)));
                etCode4.setText(changedText.substring(Math.min(3, length), Math.min(4, length)));
                etCode5.setText(changedText.substring(Math.min(4, length), Math.min(5, length)));
                etCode6.setText(changedText.substring(Math.min(5, length)));
                // After spreading, only the last box stays focusable, so deleting starts from the
                // end.
                etCode1.setFocusable(false);
                etCode2.setFocusable(false);
                etCode3.setFocusable(false);
                etCode4.setFocusable(false);
                etCode5.setFocusable(false);
                etCode6.setFocusable(true);
                etCode6.requestFocus();
                // Puts the cursor after the single character in the last box.
                if(etCode6.getText().toString().length()>0)etCode6.setSelection(1);
            }
            Log.e(simpleClassName, "onTextChanged: " + s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 1) {

                if (etCode1.isFocusable()) {
                    etCode1.setFocusable(false);
                    etCode2.requestFocus();
                } else if (etCode2.isFocusable()) {
                    etCode2.setFocusable(false);
                    etCode3.requestFocus();
                } else if (etCode3.isFocusable()) {
                    etCode3.setFocusable(false);
                    etCode4.requestFocus();
                } else if (etCode4.isFocusable()) {
                    etCode4.setFocusable(false);
                    etCode5.requestFocus();
                } else if (etCode5.isFocusable()) {
                    etCode5.setFocusable(false);
                    etCode6.requestFocus();
                }
            }
            // Re-checks the login button after a change in any box.
            updateLoginButton();
        }
    };


    /**
     * Backspace walks backward through the boxes. Focus leaves a box once it gets a character, so
     * a focused box 2 to 5 is normally empty, and deleting there clears and focuses the previous
     * box. Box 1 has no case.
     */
    private View.OnKeyListener codeKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            //获取editText中的值，用于判断当前的editText中有无输入值
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                String text = ((EditText) v).getText().toString();

                switch (v.getId()) {
                    case R.id.etCode2:
                        etCode2.clearFocus();
                        etCode2.setFocusable(false);
                        etCode1.setFocusableInTouchMode(true);
                        etCode1.getText().clear();
                        etCode1.requestFocus();
                        break;
                    case R.id.etCode3:
                        etCode3.clearFocus();
                        etCode3.setFocusable(false);
                        etCode2.setFocusableInTouchMode(true);
                        etCode2.getText().clear();
                        etCode2.requestFocus();
                        break;
                    case R.id.etCode4:
                        etCode4.clearFocus();
                        etCode4.setFocusable(false);
                        etCode3.setFocusableInTouchMode(true);
                        etCode3.getText().clear();
                        etCode3.requestFocus();
                        break;
                    case R.id.etCode5:
                        etCode5.clearFocus();
                        etCode5.setFocusable(false);
                        etCode4.setFocusableInTouchMode(true);
                        etCode4.getText().clear();
                        etCode4.requestFocus();
                        break;
                    case R.id.etCode6:
                        // The last box can hold a character while focused, so the first delete
                        // clears it and a second one steps back to box 5.
                        if (!"".equals(text)) {
                            etCode6.getText().clear();//清除输入值
                            etCode6.requestFocus();
                        } else {
                            etCode6.clearFocus();
                            etCode6.setFocusable(false);
                            etCode5.setFocusableInTouchMode(true);
                            etCode5.getText().clear();//清除输入值
                            etCode5.requestFocus();
                        }
                        break;
                }
            }
            // Returning false leaves the key event to the box's normal handling.
            return false;
        }
    };
}
