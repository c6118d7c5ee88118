/*
 * Shows a month calendar with marked days and the meetings of the chosen day, and lets the user
 * open a meeting's details or join it. Picking a day or resuming the screen asks CalendarPresenter
 * for that day's meetings. Resuming also reloads the days to mark, which return through
 * showMarkedDays and are painted as schemes. Tapping a running or imminent meeting goes through
 * presenter loadAttend, then showAttend, then startTx, whose camera and audio permission check
 * runs loginAndJoin; a successful TRTCMeeting login opens AudioLiveAct. Other meetings open
 * MeetingAct.
 */
package com.ellafen.zhengtong.ui.calendar;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.annotation.Permission;
import com.ellafen.zhengtong.aspect.PermissionChecker;
import com.ellafen.zhengtong.base.BaseLceAdapter;
import com.ellafen.zhengtong.base.BaseMvpAct;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.ellafen.zhengtong.ui.DialogHelper;
import com.ellafen.zhengtong.ui.audio_live.AudioLiveAct;
import com.ellafen.zhengtong.ui.calendar.meeting.MeetingAct;
import com.ellafen.zhengtong.ui.calendar.search.MeetingSearchAct;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.Calendar;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.tencent.liteav.meeting.model.TRTCMeeting;
import com.tencent.liteav.meeting.model.TRTCMeetingCallback;

import java.lang.annotation.Annotation;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.runtime.reflect.Factory;

public class CalendarAct extends BaseMvpAct implements CalendarMvpView, CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener, MvpView {
    private static final int TRTC_SDK_APP_ID = 0;

    @BindView(R.id.calendarView)
    CalendarView mCalendarView;

    @BindView(R.id.tvCurMonth)
    TextView tvCurMonth;
    @BindView(R.id.rvMeetingList)
    RecyclerView rvMeetingList;

    /**
     * Raw-typed adapter of MeetingBean rows; showMeetings replaces its data.
     */
    BaseLceAdapter meetingAdapter;

    /**
     * The yyyy-MM-dd shape shared by the text sent to loadMeetings and by the marked days parsed
     * in showMarkedDays.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Reference date for the month dialog and for graying past marked days. It is set at init and
     * by the dialog, but not by tapping a day.
     */
    private Calendar selectedDate;
    private Calendar todayDate;

    private String selectedDateText;

    /**
     * Rebuilt on each showMarkedDays call and passed to the date dialog.
     */
    List<Calendar> markedDays = new ArrayList<>();


    @NonNull
    @Override
    public CalendarPresenter createPresenter() {
        return new CalendarPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_calendar;
    }

    @Override
    protected void initViews() {
        initCalendar();
        initMeetingList();
        // Starts as the current day in the same yyyy-MM-dd form that onCalendarSelect builds, so a
        // meeting load before any tap asks for the current day.
        selectedDateText = dayFormat.format(new Date(System.currentTimeMillis()));
    }

    @OnClick({R.id.ivSearch, R.id.ivToday, R.id.tvCurMonth})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSearch:
                startActivity(new Intent(this, MeetingSearchAct.class));
                break;
            case R.id.ivToday:
                // Scrolls back to the day captured in initCalendar, not to a fresh reading of the
                // clock.
                mCalendarView.scrollToCalendar(todayDate.getYear(), todayDate.getMonth(), todayDate.getDay());
                break;
            case R.id.tvCurMonth:
                // The chosen date moves the calendar, becomes selectedDate and renames the month
                // title.
                DialogHelper.showDateDialog(this, selectedDate, markedDays, new DialogHelper.ResultCallback<Calendar>() {
                    @Override
                    public void onResult(View view, Calendar data) {
                        mCalendarView.scrollToCalendar(data.getYear(), data.getMonth(), data.getDay());
                        selectedDate = data;
                        updateMonthTitle(data.getMonth(), data.getYear());

                    }
                });
                break;
        }
    }

    private static Annotation startTxPermission;

    /**
     * The body never runs directly. It wraps the call in a join point and a StartTxInvocation
     * closure and passes both to PermissionChecker, along with this method's Permission
     * annotation. The closure calls loginAndJoin when the checker proceeds.
     */
    @Permission(value = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    private void startTx(final AttendBean bean) {
        try {
            org.aspectj.lang.JoinPoint joinPoint = Factory.makeJP(startTxJoinPoint, this, this, bean);
            PermissionChecker checker = PermissionChecker.aspectOf();
            Object[] state = {this, bean, joinPoint};
            org.aspectj.lang.ProceedingJoinPoint proceedingJoinPoint = new StartTxInvocation(state).linkClosureAndJoinPoint(69648);
            Annotation permission = startTxPermission;
            // The annotation is found by reflection once and cached in a static field for later
            // calls.
            if (permission == null) {
                permission = CalendarAct.class.getDeclaredMethod("startTx", AttendBean.class)
                        .getAnnotation(Permission.class);
                startTxPermission = permission;
            }
            checker.checkPermission(proceedingJoinPoint, (Permission) permission);
        } catch (Throwable thrown) {
            // Anything thrown, checked or not, leaves unwrapped through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Set by the static initializer before any instance exists, so startTx always has its static
     * part.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart startTxJoinPoint;

    // Body of startTx, run once the permission check lets the call proceed
    static final void loginAndJoin(final CalendarAct act, final AttendBean bean, org.aspectj.lang.JoinPoint joinPoint) {
        // userId and token are the fields that CalendarPresenter.showAttend copied from entry
        // info. Code 0 counts as success and opens AudioLiveAct for this bean; any other code only
        // shows a toast.
        TRTCMeeting.sharedInstance(act).login(TRTC_SDK_APP_ID, bean.userId, bean.token, new TRTCMeetingCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code == 0) {
                    AudioLiveAct.start(act, false, true, 1, 0, bean);
                } else {
                    ToastUtils.show("腾讯语音登录失败");
                }

            }
        });
    }

    static {
        // Runs once when the class loads, so startTxJoinPoint is ready for the first startTx.
        initJoinPoints();
    }


    private static void initJoinPoints() {
        Factory factory = new Factory("CalendarAct.java", CalendarAct.class);
        startTxJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startTx", "com.ellafen.zhengtong.ui.calendar.CalendarAct", "com.ellafen.zhengtong.bean.AttendBean", "bean", "", "void"), 113);
    }


    /**
     * 更新文字描述的月信息
     */
    private void updateMonthTitle(int month, int year) {
        // Single-digit months get a leading zero, so month 3 shows as 03 and 11 stays 11.
        String m = String.valueOf(month);
        if (month < 10) {
            m = "0" + m;
        }

        tvCurMonth.setText(year + "年" + m + "月");

    }


    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Pads month and day to two digits so the text matches dayFormat, then reloads that day's
        // meetings; selectedDate is left unchanged.
        String m = String.valueOf(calendar.getMonth());
        String d = String.valueOf(calendar.getDay());
        if (calendar.getMonth() < 10) {
            m = "0" + calendar.getMonth();
        }

        if (calendar.getDay() < 10) {
            d = "0" + calendar.getDay();
        }

        selectedDateText = calendar.getYear() + "-" + m + "-" + d;
        ((CalendarPresenter) getPresenter()).loadMeetings(selectedDateText);
    }

    @Override
    public void onMonthChange(int year, int month) {
        updateMonthTitle(month, year);
    }


    @Override
    public void showMeetings(List<MeetingBean> meetingBeans) {
        meetingAdapter.setData(meetingBeans);
    }

    @Override
    protected void onResume() {
        // Each return to the screen refetches both the chosen day's meetings and the marked days.
        super.onResume();
        ((CalendarPresenter) getPresenter()).loadMeetings(selectedDateText);
        ((CalendarPresenter) getPresenter()).loadMarkedDays();
    }

    /**
     * 显示打标签的天，来自接口数据
     */
    @Override
    public void showMarkedDays(List<String> markedDays) {
        // Old entries are dropped so the list holds only the latest response.
        if (this.markedDays.size() > 0) {
            this.markedDays.clear();
        }

        for (String date : markedDays) {
            Calendar calendarInfo = new Calendar();
            try {
                String dates[] = date.split("-");
                // The parsed result is unused. The call only makes text that doesn't fit
                // yyyy-MM-dd throw ParseException, which skips that entry.
                dayFormat.parse(date);
                if (dates.length > 0) {
                    calendarInfo.setYear(Integer.parseInt(dates[0]));
                }
                if (dates.length > 1) {
                    calendarInfo.setMonth(Integer.parseInt(dates[1]));
                }
                if (dates.length > 2) {
                    calendarInfo.setDay(Integer.parseInt(dates[2]));
                }
                calendarInfo.addScheme(new Calendar.Scheme());
                // Days before selectedDate are gray; the selected day and later ones get the blue
                // also used for upcoming meeting times.
                if (isBefore(calendarInfo, selectedDate)) {
                    calendarInfo.setSchemeColor(0xffcacaca);
                } else {
                    calendarInfo.setSchemeColor(0xff00aaff);
                }
                this.markedDays.add(calendarInfo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Every kept day is registered with the calendar view as a scheme date so it is drawn
        // marked.
        for (Calendar calendar : this.markedDays) {
            mCalendarView.addSchemeDate(calendar);
        }

    }


    @Override
    public void showAttend(AttendBean attend) {
        // A null bean shows a server-error toast, and a present but not permitted bean does
        // nothing.
        if (attend == null) {
            ToastUtils.show("服务器异常");
        } else if (attend.permitted) {
            startTx(attend);
        }

    }

    public void initCalendar() {


        // Both fields hold the view's selection when the screen is built, and todayDate stays
        // fixed for the today button.
        selectedDate = mCalendarView.getSelectedCalendar();
        todayDate = mCalendarView.getSelectedCalendar();
        updateMonthTitle(selectedDate.getMonth(), selectedDate.getYear());
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
    }


    protected void initMeetingList() {
        rvMeetingList.setLayoutManager(new LinearLayoutManager(this));
        // Rows use item_calendar_layout, and the empty-view and layout-params hooks are left
        // without content.
        meetingAdapter = new BaseLceAdapter<MeetingBean, BaseViewHolder>(R.layout.item_calendar_layout) {

            @Override
            public void initEmptyViews(TextView tvEmptyIcon, TextView tvEmptyTip) {

            }

            @Override
            protected ViewGroup.LayoutParams createLayoutParams() {
                return null;
            }

            @Override
            protected void convert(BaseViewHolder helper, MeetingBean item) {
                bindMeetingItem(helper,item);
            }

            /**
             * 绑定会议数据
             */
            protected void bindMeetingItem(BaseViewHolder helper, MeetingBean item) {
                helper.setText(R.id.tvMeetingTitle, item.title);
                helper.setText(R.id.tvMeetingTag, item.customerName);
                // tvState first shows customerName. The switch overwrites it for statuses 0, 1, 2,
                // 8 and 9, so any other status keeps the customer name.
                helper.setText(R.id.tvState, item.customerName);
                // The meeting icon shows only for status 2, the in-progress case.
                helper.setVisible(R.id.ivMeeting, 2 == item.meetingStatus);
                //未开始 没有倒计时
                switch (item.meetingStatus) {
                    case 0:
                    case 1:
                        helper.setTextColor(R.id.tvState, Color.parseColor("#00AAFF"));
                        // startTime is in epoch milliseconds and is shown as HH:mm.
                        helper.setText(R.id.tvState, timeFormat.format(item.startTime));
                        break;
                    case 2://进行中
                        helper.setTextColor(R.id.tvState, Color.parseColor("#FF5656"));
                        helper.setText(R.id.tvState, "会议中");
                        break;
                    case 8://会议结束
                    case 9://会议结束

                        helper.setTextColor(R.id.tvState, Color.parseColor("#999999"));
                        helper.setText(R.id.tvState, "已结束");
                        break;

                }

            }

        };

        rvMeetingList.setAdapter(meetingAdapter);
        meetingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MeetingBean item = (MeetingBean) adapter.getItem(position);
                assert item != null;
                // Milliseconds until start; this is negative once the start time has passed.
                long timeLeft = item.startTime-System.currentTimeMillis();
                // Join flow for an in-progress meeting, or for a status 0 or 1 meeting that starts
                // within 15 minutes (900000 ms) or has already passed its start. For example, 10
                // minutes out gives 600000 and joins, while 20 minutes out gives 1200000 and opens
                // details instead.
                if (item.meetingStatus == 2||((0==item.meetingStatus||1==item.meetingStatus)&&timeLeft<15*60*1000)) {
                    ((CalendarPresenter) getPresenter()).loadAttend(item.id);
                } else {
                    openMeeting(item.id);
                }
            }
        });

    }

    public void openMeeting(String meetingId) {
        Intent intent = new Intent(this, MeetingAct.class);
        // The meeting id travels under the extra key "id".
        intent.putExtra("id", meetingId);
        startActivity(intent);
    }


    /**
     * 判断日期date1是否在date2之前
     */
    private boolean isBefore(Calendar date1, Calendar date2) {
        int year1 = date1.getYear();
        int month1 = date1.getMonth();
        int day1 = date1.getDay();

        int year2 = date2.getYear();
        int month2 = date2.getMonth();
        int day2 = date2.getDay();

        if (year1 < year2) return true;
        if (year1 == year2 && month1 < month2) return true;
        if (year1 == year2 && month1 == month2 && day1 < day2) return true;

        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedDateText = "";
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception is thrown without being
        // declared. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}
