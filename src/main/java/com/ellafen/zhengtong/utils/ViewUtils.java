/*
 * UI helpers: a resend countdown on a TextView, showing the keyboard, endless rotation, money
 * formatting to two decimals, a password pattern check and reading asset text.
 */
package com.ellafen.zhengtong.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellafen.zhengtong.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ViewUtils {
    /**
     *  倒计时秒数
     */
    public static int countdownSeconds = 60;

    /**
     * 获取验证码倒计时
     */
    public static void startCountdown(Context context, TextView tv) {
        // The view stays unclickable and recoloured for the whole countdown; onFinish makes it
        // clickable again and switches to bar_text_blue. Ticks come every 500 ms so the shown
        // second updates promptly.
        tv.setClickable(false);
        tv.setTextColor(context.getResources().getColor(R.color.bg_shalloworange));
        // No reference to the timer is kept, and it keeps updating tv until it finishes.
        new CountDownTimer(countdownSeconds*1000, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The +1 offsets truncation. At 59600 ms left this shows 60, and at 60000 ms left it
                // computes 61, which the cap brings back to 60.
                int seconds = (int) (millisUntilFinished / 1000) + 1;
                if (seconds > 60)
                    seconds = 60;
                tv.setText("重新发送 " + seconds + "s ");
            }

            @Override
            public void onFinish() {
                tv.setText("重新获取");
                tv.setClickable(true);
                tv.setTextColor(context.getResources().getColor(R.color.bar_text_blue));
            }
        }.start();
    }

    /**
     * 输入框获取焦点并弹出键盘
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        // Focus is taken before showSoftInput, which acts on the view that has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        //选中后弹出键盘
        InputMethodManager inputManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    public static ObjectAnimator startRotation(ImageView view, ObjectAnimator last) {
        // One full turn every 5000 ms at constant speed, repeating without end, so the caller has
        // to keep the returned animator to cancel it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(5000);
        animator.start();
        return animator;
    }

    public static String formatMoney(BigDecimal bigDecimal) {
        // "#.00" always prints two decimals but no integer digit when the size is under 1: 0.5
        // prints ".50", so the branches add the zero, and 12.3 prints "12.30". Rounding is
        // half-even, so 2.345 gives "2.34".
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String formatted;
        // compareTo ignores scale, so 0.000 also returns "0.00".
        if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
            return "0.00";
        } else if (bigDecimal.compareTo(BigDecimal.ZERO) > 0
                && bigDecimal.compareTo(new BigDecimal(1)) < 0) {
            formatted = "0" + decimalFormat.format(bigDecimal);
        } else if (bigDecimal.compareTo(BigDecimal.ZERO) < 0
                && bigDecimal.compareTo(new BigDecimal(-1)) > 0) {
            // The same leading zero below 1 in size: -0.5 becomes "-0.50".
            formatted = "-0" + decimalFormat.format(bigDecimal.negate());
        } else {
            formatted = decimalFormat.format(bigDecimal);
        }
        return formatted;
    }

    /**
     * 密码为6-12位，且数字和字母组合
     */
    public static boolean isValidPassword(String psw) {
        // The lookaheads reject strings made only of digits or only of letters, and only ASCII
        // letters and digits are allowed: "abc123" passes, while "123456" and "abc_12" fail.
        return psw.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$");
    }

    /**
     * 读取assets中的文件
     */
    public static String readAssetFile(String filename, Context context) {
        StringBuilder sb = new StringBuilder();
        //循环读取文件
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)))) {
            String line;
            // readLine drops line endings and nothing is added back, so an asset with lines "a"
            // and "b" returns "ab". Bytes are decoded with the default charset.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // On failure it returns whatever was read so far, or "" if the asset could not be
            // opened.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
