/*
 * Bottom payment dialog: two checkboxes act as a single choice between types 0 and 1, and the
 * given amount is shown. The pay button dismisses the dialog and reports the chosen type to the
 * PayListener. The close button only dismisses.
 */
package com.ellafen.zhengtong.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellafen.common.utils.StatusBarUtils;
import com.ellafen.zhengtong.R;

public class PayDialog extends Dialog {

    private PayListener listener;
    private Context context;
    @BindView(R.id.cb_one)
    CheckBox cb_one;
    @BindView(R.id.cb_two)
    CheckBox cb_two;
    @BindView(R.id.tv_pay)
    TextView tv_pay;
    @BindView(R.id.pay_money)
    TextView pay_money;

    /**
     * 0 for cb_one and 1 for cb_two. It starts at 0 to match cb_one being checked by default.
     */
    private int payType;

    public PayDialog(@NonNull Context context, PayListener listener, String money) {
        super(context);
        // The content must be set before ButterKnife.bind(this), since binding looks the views up
        // in the dialog's window.
        setContentView(R.layout.act_payment);
        ButterKnife.bind(this);
        // The back key and outside taps do not close it, so only the pay and close buttons do.
        setCancelable(false);
        this.context = context;
        this.listener = listener;
        //获取对话框所在的窗体
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full screen width, bottom gravity and the bottom-to-top animation style give a sheet
        // that slides up from below.
        lp.width = StatusBarUtils.getScreenWidth();
        lp.windowAnimations = R.style.dialog_bottom_top;
        dialogWindow.setAttributes(lp);

        // Checked before the listener is attached, so no callback fires and payType keeps its
        // default of 0.
        cb_one.setChecked(true);
        cb_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a change to checked is acted on. Unchecking the other box from here fires
                // that box's listener with false, which it ignores, so the two listeners do not
                // loop. Example: tapping cb_two makes cb_one false and cb_two true, and sets
                // payType 1.
                if (isChecked) {
                    cb_one.setChecked(true);
                    cb_two.setChecked(false);
                    payType = 0;
                }
            }
        });
        cb_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    cb_one.setChecked(false);
                    cb_two.setChecked(true);
                    payType = 1;
                }
            }
        });
        // The amount is shown as passed in, with a yuan sign in front and no formatting.
        pay_money.setText("¥" + money);
    }

    @OnClick({R.id.tv_pay, R.id.iv_close})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_pay:
                // Dismisses first and then reports payType; with a null listener, pay only closes
                // the dialog.
                dismiss();
                if (listener != null)
                    listener.onPaySelected(payType);
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }


    public interface PayListener {
        void onPaySelected(int type);
    }
}
