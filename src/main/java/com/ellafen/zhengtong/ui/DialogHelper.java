/*
 * Static helpers that build and wire the app's modal dialogs: a logout confirmation, a two-button
 * message, a playback-speed picker, a date picker, a star rating, and a privacy-agreement prompt.
 * Every dialog starts from createBaseDialog, which applies the BottomDialog style, blocks cancel
 * by outside touch and swallows the back key; some methods then loosen those rules. Choices go
 * back through ResultCallback, together with the view that was tapped. The rating score lives in a
 * static field that each showStarDialog call resets. Most methods show the dialog themselves, but
 * createHandDialog and showStarDialog return it unshown.
 */
package com.ellafen.zhengtong.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellafen.common.utils.StatusBarUtils;
import com.ellafen.common.utils.SpanBuilder;
import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.config.AppConfig;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.bean.WebBean;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.Calendar;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 打开弹窗辅助类
 * <p>
 */
public class DialogHelper {

    /**
     * Score of the most recent star dialog, shared by all of them because it is static. It is 0
     * until a star is tapped, then 1 up to the number of stars.
     */
    private static int starScore = 0;

    public static void showPlaceholder(String text, ResultCallback<String> listener) {
    }

    /**
     * Only the agree button calls the listener, and it dismisses the dialog first. Cancel only
     * dismisses, and the base dialog blocks back and outside touch, so no callback means the user
     * cancelled.
     */
    public static void showLogOutDialog(Activity activity, ResultCallback<Dialog> listener) {
        Dialog dialog = createBaseDialog(activity);
        dialog.setContentView(R.layout.dialog_log_out);
        TextView tv = dialog.findViewById(R.id.tv);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvAgree = dialog.findViewById(R.id.tvAgree);
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        tvAgree.setOnClickListener(v -> {
                dialog.dismiss( );
                listener.onResult(tvAgree, dialog);
        });
        dialog.show( );
    }

    /**
     * @param content 内容
     * @param left 左边文本
     * @param right 右边文本
     * @param context 上下文
     * @param listener 点击事件
     */
    public static void showLoginOutDialog(String content, String left, String right, Context context,
            ResultCallback<Dialog> listener) {
        Dialog dialog = createBaseDialog(context);
        // These two lines replace the base dialog's rules, so here the back key and an outside
        // touch both close the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> false);
        dialog.setContentView(R.layout.dialog_login_out);
        Window window = dialog.getWindow( );
        assert window != null;
        // Widens the dialog to the full screen width after the content view is set.
        WindowManager.LayoutParams p = window.getAttributes( );
        p.width = StatusBarUtils.getScreenWidth( );
        window.setAttributes(p);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        TextView tvLeft = dialog.findViewById(R.id.tvLeft);
        TextView tvRight = dialog.findViewById(R.id.tvRight);
        // An empty content string leaves whatever text the layout already defines.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        // An empty left label hides that button, giving a dialog with a single action.
        if (!TextUtils.isEmpty(left)) {
            tvLeft.setText(left);
        } else {
            tvLeft.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(right)) {
            tvRight.setText(right);
        }
        tvLeft.setOnClickListener(v -> dialog.dismiss( ));
        // The right button does not dismiss the dialog, so the listener must close it with the
        // dialog it is given.
        tvRight.setOnClickListener(v -> listener.onResult(v, dialog));
        dialog.show( );
    }

    /**
     * 播放倍速选择弹窗
     */
    public static void showPlaySpeedDialog(Activity activity, ResultCallback<Float> listener, Float playSpeed) {
        Dialog dialog = createBaseDialog(activity);
        // A one-element array lets the click listeners change the chosen speed. Its 0.5 is
        // overwritten at once by playSpeed, which must not be null because it is unboxed here.
        float []selectSpeed = new float[]{0.5F};
        selectSpeed[0] = playSpeed;
        dialog.setContentView(R.layout.dialog_paly_speed);
        dialog.getWindow( ).setGravity(Gravity.BOTTOM);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvAgree = dialog.findViewById(R.id.tvAgree);
        LinearLayout llSpeed1 = dialog.findViewById(R.id.llSpeed1);
        LinearLayout llSpeed2 = dialog.findViewById(R.id.llSpeed2);
        LinearLayout llSpeed3 = dialog.findViewById(R.id.llSpeed3);
        LinearLayout llSpeed4 = dialog.findViewById(R.id.llSpeed4);
        // The comparisons are exact, so a value such as 1.25 highlights no row. Confirming then
        // returns 1.25 unchanged, because only a tap on a row changes selectSpeed.
        llSpeed1.setSelected(playSpeed == 0.5F);
        llSpeed2.setSelected(playSpeed == 1.0F);
        llSpeed3.setSelected(playSpeed == 1.5F);
        llSpeed4.setSelected(playSpeed == 2.0F);
        // Each row selects itself, clears the other three and records its speed (0.5, 1.0, 1.5 or
        // 2.0). Nothing is reported until confirm is tapped.
        llSpeed1.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {

                llSpeed1.setSelected(true);
                llSpeed2.setSelected(false);
                llSpeed3.setSelected(false);
                llSpeed4.setSelected(false);
                selectSpeed[0] = 0.5F;
            }
        });
        llSpeed2.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                llSpeed1.setSelected(false);
                llSpeed2.setSelected(true);
                llSpeed3.setSelected(false);
                llSpeed4.setSelected(false);
                selectSpeed[0] = 1.0F;
            }
        });
        llSpeed3.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                llSpeed1.setSelected(false);
                llSpeed2.setSelected(false);
                llSpeed3.setSelected(true);
                llSpeed4.setSelected(false);
                selectSpeed[0] = 1.5F;
            }
        });
        llSpeed4.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                llSpeed1.setSelected(false);
                llSpeed2.setSelected(false);
                llSpeed3.setSelected(false);
                llSpeed4.setSelected(true);
                selectSpeed[0] = 2.0F;
            }
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss( ));
        // Confirm dismisses and then reports the speed; cancel reports nothing.
        tvAgree.setOnClickListener(v -> {
            dialog.dismiss( );
            listener.onResult(tvAgree, selectSpeed[0]);
        });
        dialog.show( );
    }

    /**
     * 日期选择弹窗
     */
    public static void showDateDialog(Activity activity, Calendar current, List<Calendar> schemeDates,
            ResultCallback<Calendar> listener) {
        // The header labels show the month without zero padding, so month 3 appears as "3", and
        // the year label reads year + "年" + month + "月".
        Dialog dialog = createBaseDialog(activity);
        dialog.setContentView(R.layout.dialog_select_date);
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView tvCurMonth = dialog.findViewById(R.id.tvCurMonth);
        TextView tvCurrentMonth = dialog.findViewById(R.id.tvCurrentMonth);
        CalendarView calendarView = dialog.findViewById(R.id.calendarView);
        // schemeDates must not be null; an empty list marks no dates. current must not be null either.
        for (Calendar schemeDate:schemeDates) {
           calendarView.addSchemeDate(schemeDate);
        }
        calendarView.scrollToCalendar(current.getYear( ), current.getMonth( ), current.getDay( ));
        tvCurMonth.setText(current.getYear( ) + "年" + current.getMonth( ) + "月");
        tvCurrentMonth.setText(current.getMonth( )+"");
        //日历月份改变监听
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener( ) {
            @Override
            public void onMonthChange(int year, int month) {
                tvCurMonth.setText(year + "年" + month + "月");
                tvCurrentMonth.setText(month+"");
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                // Unlike the other dialogs, this one reports the selected day before dismissing.
                listener.onResult(v, calendarView.getSelectedCalendar());
                dialog.dismiss( );
            }
        });
        ivClose.setOnClickListener(v -> dialog.dismiss( ));
        dialog.show( );
        // The window attributes are applied after show(), making the dialog screen-wide and
        // anchored to the bottom.
        Window window = dialog.getWindow( );
        assert window != null;
        WindowManager.LayoutParams p = window.getAttributes( );
        p.width = StatusBarUtils.getScreenWidth( );
        p.gravity = Gravity.BOTTOM;
        window.setAttributes(p);
    }

    /**
     * Returns the dialog unshown for the caller to show. An outside touch closes it, but the back
     * key is still swallowed by the base listener.
     */
    public static Dialog createHandDialog(Activity activity) {
        Dialog dialog = createBaseDialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_hand);
        return dialog;
    }

    /**
     * 显示评分弹窗
     */
    public static Dialog showStarDialog(Activity activity, ResultCallback<Integer> listener) {
        // Returns the dialog without showing it, and neither button dismisses it, so the caller
        // must show it and close it.
        Dialog dialog = createBaseDialog(activity);
        dialog.setContentView(R.layout.dialog_star);
        LinearLayout llStar = dialog.findViewById(R.id.llStar);
        TextView tvSubmit = dialog.findViewById(R.id.tvSubmit);
        TextView tvReject = dialog.findViewById(R.id.tvReject);
        List<View> viewList = new ArrayList<>( );
        // Resetting here stops an earlier dialog's score from carrying over.
        starScore = 0;
        // Each child of llStar is tagged with its index. Tapping the child at index 2 sets the
        // score to 3 and selects the children at indexes 0, 1 and 2.
        for (int i = 0; i < llStar.getChildCount( ); i++) {
            View view = llStar.getChildAt(i);
            view.setTag(i);
            viewList.add(view);
            view.setOnClickListener(v -> {
                starScore = (int) view.getTag( ) + 1;
                for (int j = 0; j < viewList.size( ); j++) {
                    View v1 = viewList.get(j);
                    v1.setSelected((int) viewList.get(j).getTag( ) <= (starScore - 1));
                }
            });
        }

        tvSubmit.setOnClickListener(v -> {
            // Submitting with no star tapped shows a toast and does not call the listener.
            if (starScore == 0) {
                ToastUtils.show("请对参会满意度打个分");
            } else {
                if (listener != null) {
                    listener.onResult(v, starScore);
                }
            }
        });
        tvReject.setOnClickListener(v -> {
            if (listener != null) {
                // A refusal is reported as -1, which no star can produce.
                listener.onResult(v, -1);
            }
        });
        return dialog;
    }

    /**
     * 弹窗加载用户协议
     *
     * @param activity 活动
     * @param listener 点击事件回调
     */
    public static void showPrivacyDialog(Activity activity, ResultCallback<String> listener) {
        Dialog dialog = createBaseDialog(activity);
        dialog.setContentView(R.layout.dialog_user_privacy);

        TextView tv = dialog.findViewById(R.id.tv);
        // ClickableSpans only receive taps when the TextView uses LinkMovementMethod.
        tv.setMovementMethod(LinkMovementMethod.getInstance( ));
        tv.setText(SpanBuilder.from("查看")

               .append("《软件许可及服务协议》")
                .setClickSpan(new LinkSpan( ) {
                    @Override
                    public void onClick(@NotNull View widget) {
                        // The int 0xffffff has an alpha of zero, so the tap highlight is fully
                        // transparent.
                        if (widget instanceof TextView) {
                            ((TextView) widget).setHighlightColor(0xffffff);
                        }
                        // Opens WebAct with a WebBean holding the page title and the address
                        // passed through AppConfig.server.
                        activity.startActivity(
                                new Intent(activity, WebAct.class).putExtra("webBean", new WebBean("软件许可及服务协议"
                                        , AppConfig.server("https://www.app.example:21443/h5/agreement.html"), false)));
                    }
                })
                .append("和")
                .append("《隐私保护指引》")
                .setClickSpan(new LinkSpan( ) {
                    @Override
                    public void onClick(@NotNull View widget) {
                        if (widget instanceof TextView) {
                            ((TextView) widget).setHighlightColor(0xffffff);
                        }
                        activity.startActivity(
                                new Intent(activity, WebAct.class).putExtra("webBean", new WebBean("隐私保护指引"
                                        , AppConfig.server("https://www.app.example:21443/h5/privacyPolicy.html"), false)));
                    }
                })
                .create( ));
        TextView cancel = dialog.findViewById(R.id.cancel_tv);
        TextView confirm = dialog.findViewById(R.id.confirm_tv);
        // Both buttons dismiss the dialog and pass null, so the caller tells them apart by the
        // view it receives. The listener must not be null.
        cancel.setOnClickListener(v -> {
                    dialog.dismiss( );
                    listener.onResult(cancel, null);
                }
        );
        confirm.setOnClickListener(v -> {
                    dialog.dismiss( );
                    listener.onResult(confirm, null);
                }
        );

        dialog.show( );
    }

    /**
     * 主题链接
     */
    public static abstract class LinkSpan extends ClickableSpan {
        /**
         * Draws link text in a fixed color without an underline; subclasses supply onClick.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#00AAFF"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * 创建基础弹框
     *
     * @param context 上下文
     */
    private static Dialog createBaseDialog(Context context) {
        // Returning true for KEYCODE_BACK consumes the key, so back cannot close the dialog; other
        // keys pass through. Callers that set their own key listener replace this rule.
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        return dialog;
    }

    /**
     * v is the tapped view. What t holds depends on the dialog: null from the privacy dialog, and
     * -1 for a refusal in the star dialog.
     */
    public interface ResultCallback<T> {
        /**
         * 回调
         *
         * @param v 事件
         * @param t 结果
         */
        void onResult(View v, T t);
    }
}
