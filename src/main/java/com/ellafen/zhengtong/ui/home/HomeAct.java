/*
 * Home screen that shows the user's profile, a list of meetings and a meeting-number field, and
 * routes taps to the profile, calendar, history or meeting screens. HomePresenter loads user info
 * and meetings on every resume and answers through showUserInfo, showMeetings and showAttendInfo.
 * A permitted attendance passes a camera and microphone permission check, logs in to the shared
 * TRTCMeeting instance and then starts AudioLiveAct. Version results arrive as EventBus events
 * posted by checkVersion and may offer an update dialog.
 */
package com.ellafen.zhengtong.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellafen.common.utils.KeyboardUtils;
import com.ellafen.common.utils.StatusBarUtils;
import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.annotation.Permission;
import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.aspect.PermissionChecker;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.BaseLceAdapter;
import com.ellafen.zhengtong.base.BaseMvpAct;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.ellafen.zhengtong.bean.UserInfo;
import com.ellafen.zhengtong.bean.VersionBean;
import com.ellafen.zhengtong.event.BusEvent;
import com.ellafen.zhengtong.ui.DialogHelper;
import com.ellafen.zhengtong.ui.SplashAct;
import com.ellafen.zhengtong.ui.audio_live.AudioLiveAct;
import com.ellafen.zhengtong.ui.calendar.CalendarAct;
import com.ellafen.zhengtong.ui.calendar.meeting.MeetingAct;
import com.ellafen.zhengtong.ui.mine.MyAct;
import com.ellafen.zhengtong.ui.mine.my_meeting.MyMeetingAct;
import com.ellafen.zhengtong.utils.ThrottleUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.liteav.meeting.model.TRTCMeeting;
import com.tencent.liteav.meeting.model.TRTCMeetingCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class HomeAct extends BaseMvpAct implements HomeView {
    @BindView(R.id.rlTitle)
    RelativeLayout rlTitle;
    @BindView(R.id.tvEnter)
    TextView tvEnter;
    @BindView(R.id.etNum)
    EditText etNum;
    @BindView(R.id.ivIcon)
    ImageView ivIcon;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    /**
     * Created in onResume the first time it runs, so it is null until then; showMeetings relies on
     * that order.
     */
    private BaseLceAdapter<MeetingBean, BaseViewHolder> meetingAdapter;
    /**
     * Shared by every row bound through convertMeeting; it gives the hour and minute shown for
     * meetings that have not started.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINESE);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @NonNull
    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void initViews() {
        // Pads the title bar by the status bar height so its content sits below the status bar.
        int height = StatusBarUtils.getStatusBarHeight(HomeAct.this);
        rlTitle.setPadding(0, height, 0, 0);
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whenever an edit leaves the field empty, the Enter button gets the lighter
                // background and is disabled; any character enables it again.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    tvEnter.setBackgroundResource(R.drawable.bg_blue2_5dp);
                    tvEnter.setEnabled(false);
                } else {
                    tvEnter.setBackgroundResource(R.drawable.bg_blue_5dp);
                    tvEnter.setEnabled(true);
                }
            }
        });
        // Logs out of the shared TRTCMeeting instance each time the views are set up; the result
        // is ignored.
        TRTCMeeting.sharedInstance(this).logout(new TRTCMeetingCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {

            }
        });
        // The version label is the app's version name between a leading V and a trailing 版.
        tvVersion.setText("V" + SplashAct.getVersionName(this) + "版");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter must exist before loadMeetings can deliver to showMeetings, so it is built
        // on the first resume and reused after that.
        if (meetingAdapter == null) {
            setupMeetingList();
        }
        ((HomePresenter) getPresenter()).loadUserInfo();
        ((HomePresenter) getPresenter()).loadMeetings();
    }

    @OnClick({R.id.ivIcon, R.id.tvName, R.id.tvCalendar, R.id.tvEnter, R.id.tvHistory})
    public void onClick(View view) {
        // The keyboard is hidden for each of the listed clicks, including the Enter tap that stays
        // on this screen.
        KeyboardUtils.hideKeyboard(this);
        switch (view.getId()) {
            case R.id.ivIcon:
            case R.id.tvName:
                startActivity(new Intent(HomeAct.this, MyAct.class));
                break;
            case R.id.tvCalendar:
                startActivity(new Intent(HomeAct.this, CalendarAct.class));
                break;
            case R.id.tvEnter:
                ((HomePresenter) getPresenter()).loadMeetingDetail(etNum.getText().toString());
                break;
            case R.id.tvHistory:
                startActivity(new Intent(HomeAct.this, MyMeetingAct.class).putExtra("type", 1));
                break;
        }
    }

    /**
     * 0 until the first back press, so the first press always shows the hint.
     */
    private long lastBackPressTime = 0;

    // 1.5秒内再次按返回键才退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Trace: with lastBackPressTime at 0, the difference is the current clock, far above
            // 1500, so the first press stores the time, shows the hint and consumes the key. A
            // second press 800 ms later fails both tests and finishes the activity. A press 2000
            // ms later counts as a first press again.
            if (System.currentTimeMillis() - lastBackPressTime == 0 ||
                    System.currentTimeMillis() - lastBackPressTime > 1500) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.show("再按一次退出程序");
                return false;
            } else {
                // Clears SplashAct's static instance before this activity finishes.
                SplashAct.instance=null;
                finish();
            }
        }
        // Reached for every other key and also after a confirmed exit, so the default handling
        // still runs then.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showUserInfo(UserInfo user) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.icon_header_holder);
        // The avatar loads asynchronously into ivIcon, with the placeholder shown meanwhile; a
        // null user throws here.
        Glide.with(this).load(user.avatar).apply(options).into(ivIcon);
        tvName.setText(user.getName());
    }

    @Override
    public void showAttendInfo(AttendBean bean) {
        // A null bean is reported as a server error; a non-null bean with permitted false changes
        // nothing on screen.
        if (bean == null) {
            ToastUtils.show("服务器异常");
            return;
        }
        if (bean.permitted) {
            startTx(bean);
        }
    }

    @Override
    public void showMeetings(List<MeetingBean> meetingBeans) {
        // Replaces the whole list with the presenter's result.
        meetingAdapter.setNewData(meetingBeans);
    }

    /**
     * Lists the runtime permissions that the checker is given for this call.
     */
    @Permission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    private void startTx(AttendBean bean) {
        // The permission check wraps the body: loginTrtc runs through HomeAttendTask only if the
        // checker proceeds, with state in the order activity, bean, join point.
        try {
            // Builds the execution join point for this call, with the bean as its only argument.
            JoinPoint joinPoint = Factory.makeJP(startTxStaticPart, this, this, bean);
            ProceedingJoinPoint proceedingJoinPoint = new HomeAttendTask(new Object[]{this, bean, joinPoint}).linkClosureAndJoinPoint(69648);
            // The Permission annotation is read by reflection from startTx itself, so renaming the
            // method or changing its parameter type makes this lookup throw NoSuchMethodException,
            // which sneakyThrow then rethrows.
            PermissionChecker.aspectOf().checkPermission(proceedingJoinPoint,
                    HomeAct.class.getDeclaredMethod("startTx", AttendBean.class).getAnnotation(Permission.class));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static description of startTx, set once in the static initializer and reused by every join
     * point that startTx builds.
     */
    private static JoinPoint.StaticPart startTxStaticPart;

    static {
        Factory factory = new Factory("HomeAct.java", HomeAct.class);
        // The method name, declaring class, parameter type and name, and return type here describe
        // startTx and must stay in step with it.
        startTxStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startTx", "com.ellafen.zhengtong.ui.home.HomeAct", "com.ellafen.zhengtong.bean.AttendBean", "bean", "", "void"), 225);
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so checked throwables leave startTx without being
        // declared; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

    // Body of startTx, run once the permission check lets the call proceed
    static final void loginTrtc(HomeAct act, AttendBean bean, JoinPoint joinPoint) {
        // The callback fires after the login attempt and captures act and bean, so the activity
        // stays referenced until it runs.
        TRTCMeeting.sharedInstance(act).login(0 /* TRTC SDKAppID placeholder */, bean.userId, bean.token, new TRTCMeetingCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // Code 0 is the success branch, and AudioLiveAct starts only if
                // ThrottleUtils.isIntervalElapsed(400) also returns true; any other code shows the
                // SDK's message as a toast.
                if (code == 0) {
                    if (ThrottleUtils.isIntervalElapsed(400)) {
                        AudioLiveAct.start(act, false, true, 1, 0, bean);
                    }
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void setupMeetingList() {
        // Lays the meetings out in a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is raw, so items arrive as Object and each row is cast to MeetingBean; the
        // empty and error views are left as they are.
        meetingAdapter = new BaseLceAdapter(R.layout.item_calendar_layout2) {
            @Override
            protected void convert(BaseViewHolder holder, Object item) {
                convertMeeting(holder, (MeetingBean) item);
            }

            @Override
            public void initEmptyViews(TextView emptyView, TextView errorView) {

            }

            @Override
            protected ViewGroup.LayoutParams createLayoutParams() {
                return null;
            }
        };
        recyclerView.setAdapter(meetingAdapter);
        meetingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MeetingBean entity = (MeetingBean) adapter.getItem(position);
                assert entity != null;
                // offset is the number of milliseconds until the start and turns negative once the
                // start has passed. Example: a status 1 meeting starting in 10 minutes has offset
                // 600000, below 900000, so attendance is checked; one starting in 20 minutes
                // (1200000) opens MeetingAct instead. Status 2 always checks, and other statuses
                // such as 8 or 9 always open the detail screen.
                long offset = entity.startTime - System.currentTimeMillis();
                // 会议进行中或15分钟内开始时检查入会权限，否则打开会议详情
                if (entity.meetingStatus == 2 ||
                        ((entity.meetingStatus == 1 || entity.meetingStatus == 0) && offset < 900000L)) {
                    ((HomePresenter) getPresenter()).checkAttendPermission(entity.id);
                } else {
                    openMeeting(entity.id);
                }
            }
        });
    }

    /**
     * Opens the meeting detail screen with the meeting id as the "id" extra.
     */
    public void openMeeting(String id) {
        Intent intent = new Intent(HomeAct.this, MeetingAct.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onReceiveEventBus(BusEvent event) {
        // Base handling runs first, and then code 2 is treated as a version-check result.
        super.onReceiveEventBus(event);
        switch (event.getCode()) {
            case 2:
                // The cast assumes that code 2 events carry a VersionBean, as checkVersion posts
                // when it is called with 2.
                final VersionBean bean = (VersionBean) event.getData();
                // The dialog needs both a download URL and needUpdate set; its 更新 button builds an
                // AppUpdater for that URL, starts it and dismisses the dialog.
                if (!TextUtils.isEmpty(bean.latestAppDownloadUrl) && bean.needUpdate) {
                    if (!TextUtils.isEmpty(bean.latestAppDownloadUrl) && bean.needUpdate) {
                        DialogHelper.showLoginOutDialog("检测到新版本" + bean.latestAppVersion, "取消", "更新", this, (v, d) -> {
                            new com.king.app.updater.AppUpdater.Builder().setUrl(bean.latestAppDownloadUrl).build(this).start();
                            d.dismiss();
                        });
                    } else {
                        ToastUtils.show("您所使用的已是最新版本");
                    }
                }
                break;
        }
    }

    public static void checkVersion(final int eventCode, Context context) {
        String version = "V" + SplashAct.getVersionName(context);
        // Sends "android" and the V-prefixed version name. Only a successful reply is posted, as a
        // BusEvent carrying the caller's code, so the result goes to whichever subscriber handles
        // that code.
        Api.getInstanceService().checkVersion("android", version).enqueue(new BaseCallback<VersionBean>() {
            @Override
            public void onSuccess(Call<VersionBean> call, VersionBean versionBean) {
                EventBus.getDefault().post(new BusEvent(eventCode, versionBean));
            }
        });
    }

    /**
     * Binds one meeting row (item_calendar_layout2); MyMeetingFrm's list uses it too.
     */
    public static void convertMeeting(BaseViewHolder holder, MeetingBean bean) {
        // tvState gets the customer name first; statuses 0, 1, 2, 8 and 9 overwrite it below, and
        // any other status keeps it.
        holder.setText(R.id.tvMeetingTitle, bean.title);
        holder.setText(R.id.tvMeetingTag, bean.customerName);
        holder.setText(R.id.tvState, bean.customerName);
        holder.setText(R.id.tvTime, formatDate(bean.startTime));
        // The live-meeting icon is visible only for status 2.
        holder.setVisible(R.id.ivMeeting, 2 == bean.meetingStatus);
        switch (bean.meetingStatus) {
            case 0:
            case 1:
                holder.setTextColor(R.id.tvState, Color.parseColor("#00AAFF"));
                // DateFormat.format accepts the long start time as a Number of milliseconds and
                // prints only hour and minute, e.g. "09:30".
                holder.setText(R.id.tvState, timeFormat.format(bean.startTime));
                break;
            case 2:
                holder.setTextColor(R.id.tvState, Color.parseColor("#FF5656"));
                holder.setText(R.id.tvState, "会议中");
                break;
            case 8:
            case 9:
                holder.setTextColor(R.id.tvState, Color.parseColor("#999999"));
                holder.setText(R.id.tvState, "已结束");
                break;
        }
    }

    public static String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  #  HH:mm", Locale.CHINESE);
        // '#' is not a SimpleDateFormat pattern letter, so it is printed as is and then replaced
        // by the weekday: a Monday start at 09:30 formats as "...日  周一  09:30", with two spaces on
        // each side.
        return format.format(new Date(time)).replaceAll("#", weekdayName(time));
    }

    /**
     * 获取指定日期是星期几
     */
    private static String weekdayName(long time) {
        String weekdayName = null;
        // Uses the default time zone, as formatDate's formatter does, so the weekday matches the
        // printed date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        // DAY_OF_WEEK yields one of the seven constants below, so one of the seven names is
        // chosen.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekdayName = "周日";
                break;
            case Calendar.MONDAY:
                weekdayName = "周一";
                break;
            case Calendar.TUESDAY:
                weekdayName = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekdayName = "周三";
                break;
            case Calendar.THURSDAY:
                weekdayName = "周四";
                break;
            case Calendar.FRIDAY:
                weekdayName = "周五";
                break;
            case Calendar.SATURDAY:
                weekdayName = "周六";
                break;
        }
        return weekdayName;
    }

}
