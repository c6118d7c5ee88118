/*
 * Shows one meeting's details and adapts the screen to the meeting's status. The presenter loads
 * the details from the intent's id and answers through showDetail. Statuses 0 and 1 run a
 * countdown that enables the enter button within fifteen minutes of the start. Status 8 builds an
 * AudioPlayer that streams the recording, and the play, seek, skip and speed controls drive it.
 * startProgressUpdate and stopProgressUpdate share the countDownTimer and progressTimer fields, so
 * at most one of them ticks at a time. Entering goes from checkAttend to showAttend, then to the
 * permission-checked startTx, which logs in to TRTC and opens the live audio screen.
 */
package com.ellafen.zhengtong.ui.calendar.meeting;

import android.Manifest;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellafen.common.utils.StatusBarUtils;
import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.config.AppConfig;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.annotation.Permission;
import com.ellafen.zhengtong.aspect.PermissionChecker;
import com.ellafen.zhengtong.base.BaseMvpAct;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingDetail;
import com.ellafen.zhengtong.ui.DialogHelper;
import com.ellafen.zhengtong.ui.audio_live.AudioLiveAct;
import com.ellafen.zhengtong.utils.AudioPlayer;
import com.ellafen.zhengtong.utils.SessionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.liteav.meeting.model.TRTCMeeting;
import com.tencent.liteav.meeting.model.TRTCMeetingCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MeetingAct extends BaseMvpAct<MeetingView, MeetingPresenter> implements MeetingView {

    @BindView(R.id.llTitle)
    LinearLayout llTitle;
    @BindView(R.id.nsScroll)
    NestedScrollView scrollView;
    @BindView(R.id.clPlay)
    ConstraintLayout clPlay;
    @BindView(R.id.tvMeetingTitle1)
    TextView tvMeetingTitle1;
    @BindView(R.id.tvTitle1)
    TextView tvTitle1;
    @BindView(R.id.tvTimeStart)
    TextView tvTimeStart;
    @BindView(R.id.tvTimeEnd)
    TextView tvTimeEnd;
    @BindView(R.id.tvMeetingTitle)
    TextView tvTitle;
    @BindView(R.id.tvMeetingNumber)
    TextView tvMeetingNumber;
    @BindView(R.id.tvMeetingTag)
    TextView tvMeetingTag;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.tvMeetingTime)
    TextView tvMeetingTime;
    @BindView(R.id.tvMeetContent)
    TextView tvMeetContent;
    @BindView(R.id.tvCustomerContent)
    TextView tvCustomerContent;
    @BindView(R.id.btEnter)
    TextView btEnter;
    @BindView(R.id.tvSpeed)
    TextView tvSpeed;
    @BindView(R.id.ivPlay1)
    ImageView ivPlay1;

    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.ivMeetingBg)
    ImageView ivMeetingBg;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.llMeetNotStart)
    LinearLayout llMeetNotStart;
    @BindView(R.id.llMeetPlayBack)
    LinearLayout llMeetPlayBack;
    /**
     * Taken from the intent extra "id" in initViews; it feeds the detail load, the attend check
     * and the recording URL.
     */
    String meetingId;
    /**
     * Stays null unless the meeting status is 8, so each use of it sits behind a playState check
     * or a null check.
     */
    AudioPlayer audioPlayer;
    /**
     * Last state reported by the player listener; -1 means no recording is loaded, and the
     * controls then show a toast instead of touching audioPlayer.
     */
    private int playState = -1;
    /**
     * Counts down to the start time for statuses 0 and 1, while progressTimer polls the playback
     * position instead; startProgressUpdate cancels both before it creates either one.
     */
    private CountDownTimer countDownTimer;
    private Timer progressTimer; // 用于进度更新
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private float maxProgress = 1000;
    /**
     * Current speed, also handed back to the speed dialog as its preselected value.
     */
    float playSpeed = 1.0f;

    @NonNull
    @Override
    public MeetingPresenter createPresenter() {
        return new MeetingPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_meeting;
    }

    @Override
    protected void initViews() {
        // Pads the title bar by the status bar height so its content sits below the status bar.
        int height = StatusBarUtils.getStatusBarHeight(this);
        llTitle.setPadding(0, height, 0, 0);

        // rect is refilled with clPlay's visible part on each scroll, so its starting hit-rect
        // contents do not matter.
        Rect rect = new Rect();
        scrollView.getHitRect(rect);
        seekBar.setPadding(0, 0, 0, 0);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // With status 8 and the player panel scrolled fully out of view, the compact play
                // button and title appear in the header; in every other case they are hidden.
                if ("8".equals(meetingStatus) && !clPlay.getLocalVisibleRect(rect)) {
                    ivPlay1.setVisibility(View.VISIBLE);
                    tvTitle1.setVisibility(View.VISIBLE);
                } else {
                    tvTitle1.setVisibility(View.INVISIBLE);
                    ivPlay1.setVisibility(View.GONE);
                }
            }
        });

        meetingId = getIntent().getStringExtra("id");
        // The presenter answers through showDetail, which sets meetingStatus and may build the
        // player.
        getPresenter().loadDetail(meetingId);



        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, and only once a player exists; setProgress calls from the
                // progress ticker pass fromUser false, so they never loop back into seekTo.
                // Progress is in milliseconds because the max is set from the duration in
                // milliseconds.
                if (fromUser && playState != -1) {
                    audioPlayer.seekTo(progress);
                    // Shows the position after the seek in whole seconds, e.g. 83,400 ms becomes
                    // 83.
                    int cur = audioPlayer.getCurrentPosition() / 1000;
                    tvTimeStart.setText(AudioPlayer.formatTimeCapped(cur, false));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @OnClick({R.id.tvBack, R.id.btEnter, R.id.ivPlay, R.id.ivPre, R.id.ivReback, R.id.ivPlay1, R.id.tvSpeed})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.btEnter:
                getPresenter().checkAttend(meetingId);
                break;
            case R.id.ivPlay1:
            case R.id.ivPlay:
                // With no recording loaded audioPlayer is null, so this check has to come before
                // any call on it.
                if (playState == -1) {
                    ToastUtils.show("会议录音音频不存在");
                    return;
                }
                // A playing player is paused and its ticker stopped; otherwise the ticker restarts
                // with the full duration as its end mark and playback starts.
                if (audioPlayer.isPlaying()) {
                    ivPlay.setImageResource(R.mipmap.icon_play_stop);
                    ivPlay1.setImageResource(R.mipmap.icon_play_stop);
                    audioPlayer.pause();
                    stopProgressUpdate();
                } else {
                    ivPlay.setImageResource(R.mipmap.icon_paly_start);
                    ivPlay1.setImageResource(R.mipmap.icon_paly_start);
                    startProgressUpdate("", "", audioPlayer.getDuration());
                    audioPlayer.startPlayback();
                }
                break;
            case R.id.ivPre:
                if (playState == -1) {
                    ToastUtils.show("会议录音音频不存在");
                    return;
                }
                // Skips forward by 15 through AudioPlayer.fastForward; ivReback below does the
                // same backwards through rewind.
                audioPlayer.fastForward(15);
                break;
            case R.id.ivReback:
                if (playState == -1) {
                    ToastUtils.show("会议录音音频不存在");
                    return;
                }
                audioPlayer.rewind(15);
                break;
            case R.id.tvSpeed:
                if (playState == -1) {
                    ToastUtils.show("会议录音音频不存在");
                    return;
                }
                DialogHelper.showPlaySpeedDialog(this, new DialogHelper.ResultCallback<Float>() {
                    @Override
                    public void onResult(View view, Float value) {
                        // The chosen speed is applied at once while playing, or stored for the
                        // next start; the ticker is restarted either way.
                        playSpeed = value;
                        tvSpeed.setText("倍速：x" + value);
                        if (audioPlayer.isPlaying()) {
                            audioPlayer.applySpeed(value);
                        } else {
                            audioPlayer.setSpeed(value);
                        }
                        startProgressUpdate("", "", audioPlayer.getDuration());
                    }
                }, playSpeed);
                break;
        }
    }

    /**
     * Raw status string from the last detail; the scroll listener reads it to decide whether the
     * compact play controls may show.
     */
    String meetingStatus = "";

    /**
     * Set when leaving the screen paused the recording, so coming back plays it on.
     */
    boolean pausedOnLeave;

    @Override
    protected void onPause() {
        super.onPause();
        // Only a recording that was actually playing is marked, so a recording the user paused
        // stays paused on return.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            pausedOnLeave = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pausedOnLeave) {
            pausedOnLeave = false;
            // The player is paused at this point, so onClick takes its resume branch, which
            // restarts the ticker and calls startPlayback.
            onClick(ivPlay);
        }
    }

    @Override
    public void showDetail(MeetingDetail detail) {
        tvTitle.setText(detail.title);
        tvTitle1.setText(detail.title);
        tvMeetingTitle1.setText(detail.title);
        tvCustomerContent.setText(detail.honouredGuest);
        tvMeetContent.setText(detail.meetingDesc);
        tvMeetingNumber.setText("会议室号 " + detail.roomNumber);
        tvMeetingTag.setText("会议室号 " + detail.roomNumber);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.bg_meeting);
        // Loads the background from the configured server plus the detail's path, showing the
        // bundled image until it arrives.
        Glide.with(this).load(AppConfig.server("https://meeting.example:21443/app/sit/") + detail.background).apply(options).into(ivMeetingBg);

        // Both status panels start hidden, and the switch shows at most one of them.
        llMeetNotStart.setVisibility(View.GONE);
        llMeetPlayBack.setVisibility(View.GONE);
        // startTime is epoch milliseconds, shown as yyyy-MM-dd HH:mm:ss.
        Date date = new Date(detail.startTime);
        String dateStr = dateFormat.format(date);
        tvState.setText(dateStr);
        meetingStatus = detail.meetingStatus;
        // Status 2 leaves both panels hidden and the button as laid out; status 9 shows the
        // playback panel without a player, so its controls only show a toast.
        switch (detail.meetingStatus) {
            case "0":
            case "1":
                llMeetNotStart.setVisibility(View.VISIBLE);
                btEnter.setEnabled(false);
                btEnter.setText("会议室尚未开启");
                // The length is startTime minus now. If the start time has passed it is zero or
                // negative, and CountDownTimer then calls onFinish, which enables the button.
                startProgressUpdate(detail.meetingStatus, "距预约时间还有:", detail.startTime - System.currentTimeMillis());
                break;
            case "2":
                break;
            case "8":
                tvMeetingTime.setText("");
                llMeetPlayBack.setVisibility(View.VISIBLE);
                // Status 8 is the only case that builds the player and starts streaming the
                // recording.
                initPlayer();
                break;
            case "9":
                tvMeetingTime.setText("");
                llMeetPlayBack.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showAttend(AttendBean bean) {
        // A null bean shows a server-error toast, while a bean with permitted false is ignored
        // without a message.
        if (null == bean) {
            ToastUtils.show("服务器异常");
            return;
        }
        if (bean.permitted) {
            startTx(bean);
        }
    }

    /**
     * The annotation names the camera and microphone permissions; the body reads it back by
     * reflection and passes it to PermissionChecker.
     */
    @Permission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    private void startTx(AttendBean bean) {
        // The permission check wraps the body: loginTrtc runs through MeetingActCall only if the
        // checker proceeds, with state in the order activity, bean, join point.
        try {
            // The join point records this activity as both this and target, with bean as its only
            // argument.
            JoinPoint joinPoint = Factory.makeJP(startTxStaticPart, this, this, bean);
            ProceedingJoinPoint proceedingJoinPoint = new MeetingActCall(new Object[]{this, bean, joinPoint}).linkClosureAndJoinPoint(69648);
            // Whether and when loginTrtc runs is decided inside checkPermission; the annotation is
            // looked up again by reflection on each call.
            PermissionChecker.aspectOf().checkPermission(proceedingJoinPoint,
                    MeetingAct.class.getDeclaredMethod("startTx", AttendBean.class).getAnnotation(Permission.class));
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves startTx without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static description of startTx shared by every join point, set once in the static block
     * below.
     */
    private static JoinPoint.StaticPart startTxStaticPart;

    static {
        Factory factory = new Factory("MeetingAct.java", MeetingAct.class);
        startTxStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startTx", "com.ellafen.zhengtong.ui.calendar.meeting.MeetingAct", "com.ellafen.zhengtong.bean.AttendBean", "bean", "", "void"), 325);
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape a method that declares none; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

    // Body of startTx, run once the permission check lets the call proceed
    static final void loginTrtc(MeetingAct act, AttendBean bean, JoinPoint joinPoint) {
        // 0: TRTC SDKAppID
        TRTCMeeting.sharedInstance(act).login(0, bean.userId, bean.token, new TRTCMeetingCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // Code 0 means success: the live audio screen opens with this bean and this
                // meeting screen finishes; any other code only shows a toast.
                if (code == 0) {
                    AudioLiveAct.start(act, false, true, 1, 0, bean);
                    act.finish();
                } else {
                    ToastUtils.show("腾讯语音登录失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 清除Timer
        stopProgressUpdate();

        // The timers were cancelled first so no new tick is scheduled against the released player;
        // audioPlayer is null when the status was not 8.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        super.onDestroy();
    }

    String recordingUrl;

    public void initPlayer() {
        audioPlayer = new AudioPlayer(new AudioPlayer.PlayStateListener() {
            @Override
            public void onPlayStateChanged(String url, int state) {
                // Each state change is stored first, so playState stops being -1 once the player
                // reports anything.
                playState = state;
                // State 1 shows the start icon, 3 sets up the seek bar and total time, 2 stops the
                // ticker, and every other state resets the time and the bar to zero.
                if (state == 1) {
                    ivPlay.setImageResource(R.mipmap.icon_paly_start);
                    ivPlay1.setImageResource(R.mipmap.icon_paly_start);
                } else if (state == 3) {
                    // 设置进度条和时间
                    int duration = audioPlayer.getDuration();
                    seekBar.setMax(duration);
                    seekBar.setProgress(audioPlayer.getCurrentPosition());
                    tvTimeStart.setText("00:00");
                    // Rounds to the nearest second, with ties rounded down: 65,600 ms gives 65 + 1
                    // = 66, while 65,500 ms stays at 65.
                    int total = duration / 1000;
                    if (duration % 1000 > 500) {
                        total += 1;
                    }
                    String endTimeStr = AudioPlayer.formatTimeCapped(total, false);
                    tvTimeEnd.setText(endTimeStr);
                    ivPlay1.setImageResource(R.mipmap.icon_play_stop);
                    ivPlay.setImageResource(R.mipmap.icon_play_stop);
                    // Starts the ticker with the duration as its end mark.
                    startProgressUpdate("", "", audioPlayer.getDuration());
                } else if (state == 2) {
                    ivPlay.setImageResource(R.mipmap.icon_play_stop);
                    ivPlay1.setImageResource(R.mipmap.icon_play_stop);
                    stopProgressUpdate();
                } else {
                    ivPlay.setImageResource(R.mipmap.icon_play_stop);
                    ivPlay1.setImageResource(R.mipmap.icon_play_stop);
                    tvTimeStart.setText("00:00");
                    seekBar.setProgress(0);
                    stopProgressUpdate();
                }
            }
        });
        String token = SessionManager.getInstance().getToken();
        // The session token is sent without its Bearer prefix, as the auth query parameter of the
        // recording URL.
        token = token.replace("Bearer ", "");
        recordingUrl = AppConfig.server("https://meeting.example:21443/app/sit/") + "v1/app/meeting/attend/" + meetingId + "/recording?auth=" + token;
        // Playback state then arrives through the listener above.
        audioPlayer.playFromStart(recordingUrl);
    }

    private void startProgressUpdate(String meetingStatus, String info, long millis) {
        // 清除之前的计时器
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        // 检查是否需要显示倒计时 (状态为0或1表示会议尚未开始)
        if ("0".equals(meetingStatus) || "1".equals(meetingStatus)) {
            countDownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished is truncated to whole seconds, e.g. 125,900 ms shows as
                    // 125.
                    tvMeetingTime.setText(info + AudioPlayer.formatTimeCapped((int) (millisUntilFinished / 1000), true));

                    // 如果倒计时小于15分钟，启用进入按钮
                    if (millisUntilFinished < 1000 * 60 * 15) {
                        btEnter.setEnabled(true);
                        btEnter.setBackgroundResource(R.drawable.shape_meet_state_bg_blue);
                        btEnter.setText("进入会议室等候");
                    }
                }

                @Override
                public void onFinish() {
                    // Also reached at once when the start time has already passed, with no tick.
                    onTick(0);
                }
            };
            countDownTimer.start();
        } else {
            // 使用Timer实现文件的播放进度
            progressTimer = new Timer();
            // Polls every 50 ms on the Timer's own thread and posts the view work to the UI
            // thread.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        // tvTimeStart is null once the bindings are cleared, so a late tick then
                        // does nothing.
                        if (tvTimeStart != null) {
                            int currentPosition = audioPlayer.getCurrentPosition();
                            // Reaching the end mark resets the display and cancels this timer from
                            // inside its own tick.
                            if (currentPosition >= millis) {
                                tvTimeStart.setText("00:00");
                                seekBar.setProgress(0);
                                ivPlay1.setImageResource(R.mipmap.icon_play_stop);
                                ivPlay.setImageResource(R.mipmap.icon_play_stop);
                                stopProgressUpdate();
                                return;
                            }

                            int seconds = currentPosition / 1000;
                            String timeStr = AudioPlayer.formatTimeCapped(seconds, false);
                            tvTimeStart.setText(timeStr);
                            // Seek bar progress is in milliseconds, matching the max set from the
                            // duration.
                            seekBar.setProgress(currentPosition);
                        }
                    });
                }
            }, 0, 50);
        }
    }

    /**
     * Cancels and clears whichever timer exists; with none running it does nothing.
     */
    private void stopProgressUpdate() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }
}
