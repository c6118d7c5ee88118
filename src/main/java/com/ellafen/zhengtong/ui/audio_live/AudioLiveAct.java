/*
 * Runs one live audio meeting: it joins a TRTCMeeting room, keeps a list of room members in step
 * with the room's callbacks, and shows the meeting's details, transcript and user tabs under a
 * scrolling header. A STOMP websocket is opened at start-up and passed to the presenter, which
 * reports joins, exits, mute changes, hand raises and status changes back through the
 * AudioLiveView methods. The microphone state is kept in audioOpen. Server mute events write it,
 * and foreground and audio-focus changes re-apply it. The same state changes the buttons shown:
 * tvHand or tvCloseVoice, depending on whether the attendee is a normal one. onDestroy leaves the
 * room and releases the websocket, subscriptions, timer, receiver and audio focus.
 */
package com.ellafen.zhengtong.ui.audio_live;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellafen.common.utils.StatusBarUtils;
import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.config.AppConfig;
import com.ellafen.zhengtong.App;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.adapter.TabPagerAdapter;
import com.ellafen.zhengtong.base.ActivityLifecycleHelper;
import com.ellafen.zhengtong.base.BaseLceAdapter;
import com.ellafen.zhengtong.base.BaseMvpAct;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.AudioLiveBean;
import com.ellafen.zhengtong.bean.MeetingDetail;
import com.ellafen.zhengtong.event.BusEvent;
import com.ellafen.zhengtong.rx.RxTransformers;
import com.ellafen.zhengtong.ui.DialogHelper;
import com.ellafen.zhengtong.ui.audio_live.ai.LiveAiFrm;
import com.ellafen.zhengtong.utils.AudioPlayer;
import com.ellafen.zhengtong.utils.SessionManager;
import com.ellafen.zhengtong.widget.MyNavigationBar;
import com.chad.library.adapter.base.BaseViewHolder;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;
import com.tencent.liteav.meeting.model.TRTCMeeting;
import com.tencent.liteav.meeting.model.TRTCMeetingCallback;
import com.tencent.liteav.meeting.model.TRTCMeetingDef;
import com.tencent.liteav.meeting.model.TRTCMeetingDelegate;
import com.tencent.liteav.meeting.ui.MeetingVideoView;
import com.tencent.liteav.meeting.ui.MemberEntity;
import com.tencent.liteav.meeting.ui.widget.feature.FeatureConfig;
import com.tencent.trtc.TRTCCloudDef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 语音会议直播页面
 */
public class AudioLiveAct extends BaseMvpAct<AudioLiveView, AudioLivePresenter> implements ActivityLifecycleHelper.ForegroundListener, AudioLiveView, TRTCMeetingDelegate {
    @BindView(R.id.scrollerLayout)
    ConsecutiveScrollerLayout scrollerLayout;
    @BindView(R.id.llCustomTitle)
    LinearLayout llCustomTitle;
    @BindView(R.id.tvMeetingTitle)
    TextView tvTitle;
    @BindView(R.id.tvMeetingNumber)
    TextView tvMeetingNumber;
    @BindView(R.id.flNv)
    LinearLayout flNv;
    @BindView(R.id.myNv)
    MyNavigationBar myNv;
    @BindView(R.id.llTitle)
    LinearLayout llTitle;
    @BindView(R.id.tvTitle1)
    TextView tvTitle1;
    @BindView(R.id.vp)
    ConsecutiveViewPager vp;
    @BindView(R.id.ivVoice)
    ImageView ivVoice;
    @BindView(R.id.ivMeetingBg)
    ImageView ivMeetingBg;
    @BindView(R.id.tvHand)
    TextView tvHand;
    @BindView(R.id.tvCloseVoice)
    TextView tvCloseVoice;
    @BindView(R.id.rvMember)
    RecyclerView rvMember;

    /**
     * True for any attendType other than "NORMAL". Such attendees toggle their own microphone with
     * tvCloseVoice and never see the hand button or the waiting dialog.
     */
    private boolean isSpecialAttend = false;

    private String userId;
    private String userName;
    private String userAvatar;
    private TRTCMeeting trtcMeeting;
    /**
     * Holds the same entities as memberMap, in row order, and backs memberAdapter. The own member
     * is added first, so it sits at index 0.
     */
    private List<MemberEntity> memberList;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private BroadcastReceiver volumeReceiver;
    /**
     * Finds members by user id for the room callbacks. It must stay in step with memberList,
     * because removeMember uses it to find the list entry.
     */
    private Map<String, MemberEntity> memberMap;
    private String meetingId;
    private LiveDetailFrm detailFrm;
    private LiveAiFrm aiFrm;
    private LiveUserFrm userFrm;
    /**
     * Seconds since the meeting's start time. It is negative before the start, and the timer
     * counts it up by one each second.
     */
    private int elapsedSeconds;
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @BindView(R.id.tvTime)
    TextView tvTime;
    private Timer timer;
    private Dialog finishDialog;
    private Dialog waitDialog;
    private ua.naiksoftware.stomp.StompClient stompClient;
    /**
     * Holds the lifecycle subscription and the presenter's bindings for the current stomp client.
     * It is replaced with a new instance on each connect and on each close.
     */
    private CompositeDisposable disposables;
    /**
     * Non-null while the one-second reconnect loop is running. It is disposed and cleared once a
     * connection opens.
     */
    private Disposable stompTimerDisposable;
    private String token;
    private Disposable stompDisposable;
    private BaseLceAdapter<MemberEntity, BaseViewHolder> memberAdapter;
    private AttendBean attendBean;
    @Override
    @NonNull
    public AudioLivePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_audio_live;
    }


    /**
     * The order matters here. initData creates memberList and the self member, and initMemberList
     * wraps that list in memberAdapter. Only then does setupMeetingSettings register the delegate
     * and enter the room, since room callbacks notify memberAdapter.
     */
    @Override
    protected void initViews() {
        //增加自定义标题头占位
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // The status bar height is added as top padding so the custom title starts below the
        // status bar.
        llCustomTitle.setPadding(0, statusBarHeight, 0, 0);

        initData();
        initMemberList();
        setupMeetingSettings();
        waitDialog = DialogHelper.createHandDialog(this);

        //TabView
        List<Fragment> fragmentList = new ArrayList<>();
        detailFrm = LiveDetailFrm.newInstance(meetingId);
        aiFrm = LiveAiFrm.newInstance(meetingId);
        userFrm = LiveUserFrm.newInstance(meetingId, userId);
        fragmentList.add(detailFrm);
        fragmentList.add(aiFrm);
        fragmentList.add(userFrm);

        // The user tab is asked to load its list as soon as it is created.
        userFrm.refreshUsers();

        TabPagerAdapter adapter = new TabPagerAdapter(fragmentList, null, getSupportFragmentManager());
        vp.setAdapter(adapter);
        List<String> tabTextList = new ArrayList<>();
        tabTextList.add("详情");
        tabTextList.add("速记");
        tabTextList.add("用户");
        myNv.setData(tabTextList, null, vp);

        //导航栏的高度
        flNv.post(new Runnable() {
            @Override
            public void run() {
                vp.setAdjustHeight(flNv.getHeight());
            }
        });

        // The compact title llTitle is shown once the big title has scrolled fully off the top.
        // For example, with a 60 px tvTitle, a visible-rect top of -60 or less shows llTitle, and
        // anything above that hides it again.
        scrollerLayout.setOnVerticalScrollChangeListener((view, x, y, oldY) -> {
            Rect range = new Rect();
            int totalHeight = tvTitle.getHeight();
            tvTitle.getLocalVisibleRect(range);
            if (range.top <= -totalHeight) {
                //标题栏消失
                llTitle.setVisibility(View.VISIBLE);
            } else {
                llTitle.setVisibility(View.GONE);
            }
        });
        myNv.setOnPageSelect(new MyNavigationBar.OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                // Only the second tab (position 1) has consecutive and nested scrolling turned off
                // in the scroller layout. Every other tab has both turned on.
                ConsecutiveScrollerLayout.LayoutParams layoutParams = (ConsecutiveScrollerLayout.LayoutParams) vp.getLayoutParams();
                layoutParams.isConsecutive = position != 1;
                layoutParams.isNestedScroll = position != 1;
                vp.setLayoutParams(layoutParams);
            }
        });
        requestAudioFocus();
    }

    /**
     * Reads the launch extras written by start(). The "bean" extra must be present, because its
     * meetingId and attendType are read straight away. The view ivVoice must already be bound.
     */
    private void initData() {
        trtcMeeting = TRTCMeeting.sharedInstance(this);
        memberMap = new HashMap<>();
        memberList = new ArrayList<>();
        Intent args = getIntent();
        roomId = args.getIntExtra(EXTRA_ROOM_ID, 0);
        userId = args.getStringExtra(EXTRA_USER_ID);
        userName = args.getStringExtra(EXTRA_USER_NAME);
        userAvatar = args.getStringExtra(EXTRA_USER_AVATAR);
        attendBean = (AttendBean) getIntent().getSerializableExtra("bean");
        // audioOpen defaults to true when the extra is missing, and it is shown at once on
        // ivVoice.
        meetingId = attendBean.meetingId;

        audioOpen = args.getBooleanExtra(EXTRA_OPEN_AUDIO, true);
        isSpecialAttend = !"NORMAL".equals(attendBean.attendType);
        ivVoice.setSelected(audioOpen);
        videoAvailable = false;
        audioQuality = args.getIntExtra(EXTRA_AUDIO_QUALITY, 2);
        videoQuality = args.getIntExtra(EXTRA_VIDEO_QUALITY, 0);
        // Builds the member entry for the local user. Its video view is marked as the self view
        // and needs attaching, unlike those made in onUserEnterRoom.
        MemberEntity memberEntity = new MemberEntity();
        MeetingVideoView meetingVideoView = new MeetingVideoView(this);
        meetingVideoView.setSelfView(true);
        meetingVideoView.setMeetingUserId(userId);
        meetingVideoView.setNeedAttach(true);

        memberEntity.setMeetingVideoView(meetingVideoView);
        memberEntity.setShowAudioEvaluation(FeatureConfig.getInstance().isAudioVolumeEvaluation());
        memberEntity.setAudioAvailable(audioOpen);
        memberEntity.setVideoAvailable(videoAvailable);
        memberEntity.setMuteAudio(false);
        memberEntity.setMuteVideo(false);
        memberEntity.setUserId(userId);
        memberEntity.setUserName(userName);
        memberEntity.setUserAvatar(userAvatar);
        memberEntity.setSelf(true);
        addMember(memberEntity);
        token = SessionManager.getInstance().getToken();
        // The session token is stored with a "Bearer " prefix, and the websocket wants the bare
        // value in its auth query parameter. A null token would throw a NullPointerException here.
        token = token.replace("Bearer ","");
        stompClient = ua.naiksoftware.stomp.Stomp.over(ua.naiksoftware.stomp.Stomp.ConnectionProvider.OKHTTP,
                AppConfig.server("wss://meeting.example:21443/api/sit/websocket?auth=") + token);
        // connectStomp runs before the meeting detail request, so the presenter's stomp bindings
        // are in place early.
        connectStomp();
        getPresenter().loadMeetingDetail(new Handler());
    }

    private void initMemberList() {
        // The empty-view hooks of BaseLceAdapter are left empty and no layout params are supplied.
        // Rows are bound only through bindItem.
        memberAdapter = new BaseLceAdapter<MemberEntity, BaseViewHolder>(R.layout.item_audio_live) {

            @Override
            protected void convert(BaseViewHolder holder, MemberEntity item) {
                bindItem(holder, item);
            }


            @Override
            public void initEmptyViews(TextView tvReload, TextView tvTips) {

            }

            @Override
            protected ViewGroup.LayoutParams createLayoutParams() {
                return null;
            }

            /**
             * 绑定列表项视图
             */

            protected void bindItem(BaseViewHolder helper, MemberEntity item) {
                FrameLayout container = helper.getView(R.id.fl_container);
                TextView tvNum = helper.getView(R.id.tvNum);
                // The row label shows the user id, not the user name.
                tvNum.setText(item.getUserId());
                MeetingVideoView view = item.getMeetingVideoView();
                if (view != null) {
                    view.setWaitBindGroup(container);
                }
                // Rows are recycled, so the container is emptied before the member's video view is
                // re-bound to it through setWaitBindGroup and refreshParent.
                container.removeAllViews();
                view.refreshParent();

            }


        };
        memberAdapter.setData(memberList);
        rvMember.setAdapter(memberAdapter);

        IntentFilter intentFilter = new IntentFilter("AUDIO_EVALUATION_CHANGED");
        // When the audio-evaluation setting changes, the flag is copied to every member. All rows
        // are then refreshed with the "volume_show" payload, which allows a partial rebind.
        LocalBroadcastManager.getInstance(this).registerReceiver(volumeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean showVolume = FeatureConfig.getInstance().isAudioVolumeEvaluation();
                for (MemberEntity entity : memberList) {
                    entity.setShowAudioEvaluation(showVolume);
                }
                memberAdapter.notifyItemRangeChanged(0, memberList.size(), "volume_show");
            }
        }, intentFilter);
        // This activity becomes the app-wide foreground listener. onDestroy clears it again.
        App.lifecycleCallbacks.setForegroundListener(this);
    }

    /**
     * Appends to the list and indexes by user id. A second entity with the same id would replace
     * the map entry while both stay in the list.
     */
    private void addMember(MemberEntity entity) {
        memberList.add(entity);
        memberMap.put(entity.getUserId(), entity);
    }

    private void setupMeetingSettings() {
        FeatureConfig.getInstance().setRecording(false);
        FeatureConfig.getInstance().setAudioVolumeEvaluation(true);
        // The delegate is set before entering the room so that the room callbacks, such as
        // onUserEnterRoom, reach this activity.
        trtcMeeting.setDelegate(this);
        trtcMeeting.setSelfProfile(userName, userAvatar, null);
        enterRoom();
        trtcMeeting.setAudioQuality(audioQuality);
        // The microphone starts or stops according to the audioOpen extra. The speaker is always
        // turned on.
        if (audioOpen) {
            trtcMeeting.startMicrophone();
        } else {
            trtcMeeting.stopMicrophone();
        }
        trtcMeeting.setSpeaker(true);
        trtcMeeting.enableAudioEvaluation(FeatureConfig.getInstance().isAudioVolumeEvaluation());
    }

    private void enterRoom() {
        trtcMeeting.enterMeeting(roomId, new TRTCMeetingCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // Any non-zero result is a failed entry: the message is shown and the page closes.
                // Code 0 does nothing more.
                if (code != 0) {
                    com.blankj.utilcode.util.ToastUtils.showShort(msg);
                    Log.e("out12", "进房失败 code=" + code);
                    finish();
                }
            }
        });
    }

    @OnClick({R.id.tvBack, R.id.tvCloseVoice, R.id.tvHand})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack: {
                onBackPressed();
                break;
            }
            case R.id.tvCloseVoice:
                Log.e(simpleClassName, "connect:" + stompClient.isConnected());

                // The button's current label decides the action. The "开启麦克风" label, set by
                // onUserMute and setMuteStatus when muted, asks the presenter to open the
                // microphone; any other label asks it to close it.
                if ("开启麦克风".equals(tvCloseVoice.getText().toString())) {
                    getPresenter().openMicrophone();
                } else {
                    getPresenter().closeMicrophone();
                }

                break;
            case R.id.tvHand:
                getPresenter().raiseHand();
                break;
        }
    }

    /**
     * Audio focus is requested for the music stream with AUDIOFOCUS_GAIN. Only regaining focus
     * triggers any action; transient losses are only logged.
     */
    private void requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.getMode();
        audioManager.requestAudioFocus(audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Regaining focus unmutes everything as coming back to the foreground does,
                        // then re-applies the microphone state from audioOpen.
                        onForegroundChanged(true);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        Log.d(simpleClassName, "AUDIOFOCUS_LOSS_TRANSIENT");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        Log.d(simpleClassName, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        break;
                }
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }


    @Override
    public void onForegroundChanged(boolean foreground) {
        // Coming to the foreground first unmutes everything, including remote audio. It then
        // restores the local microphone from audioOpen, so a muted user stays muted. Going to the
        // background silences both the local and all remote audio.
        if (foreground) {
            unmuteAll();
            if (audioOpen) {
                unmuteLocal();
            } else {
                muteLocal();
            }
        } else {
            muteAll();
        }

    }

    /**
     * Every mute helper does nothing while trtcMeeting is null.
     */
    private void muteAll() {
        if (trtcMeeting != null) {
            trtcMeeting.stopMicrophone();
            trtcMeeting.muteLocalAudio(true);
            trtcMeeting.muteAllRemoteAudio(true);
        }
    }

    private void unmuteAll() {
        if (trtcMeeting != null) {
            trtcMeeting.startMicrophone();
            trtcMeeting.muteLocalAudio(false);
            trtcMeeting.muteAllRemoteAudio(false);
        }
    }

    private void unmuteLocal() {
        if (trtcMeeting != null) {
            trtcMeeting.startMicrophone();
            trtcMeeting.muteLocalAudio(false);
        }
    }

    private void muteLocal() {
        if (trtcMeeting != null) {
            trtcMeeting.stopMicrophone();
            trtcMeeting.muteLocalAudio(true);
        }
    }

    @Override
    public void onReceiveEventBus(BusEvent event) {
        super.onReceiveEventBus(event);
        // Event types other than 1 and 4 are left to the superclass alone.
        switch (event.getType()) {
            case 1:
                // 切换导航页
                int changeTo = (int) event.getData();
                myNv.setRegularSelected(changeTo);
                break;
            case 4:
                // 滚动到导航栏
                scrollerLayout.scrollToChild(flNv);
                break;
        }
    }


    @Override
    public void onError(int errCode, String errMsg) {
    }

    @Override
    public void onRoomDestroy(String roomId) {
        Log.e(simpleClassName, "onRoomDestroy: ");
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, List<TRTCCloudDef.TRTCQuality> remoteQuality) {
        // The local quality is filed under the own user id. Each remote entry uses its own userId,
        // and ids with no member are skipped by updateQuality.
        MemberEntity entity = memberMap.get(userId);
        updateQuality(localQuality, entity);
        for (TRTCCloudDef.TRTCQuality quality : remoteQuality) {
            entity = memberMap.get(quality.userId);
            updateQuality(quality, entity);
        }
    }

    /**
     * Folds the room quality value into three levels: 1 or 2 gives 3, 3 or 4 gives 2, 5 or 6 gives
     * 1, and any other value gives 2. For example, a value of 4 on a member at 3 becomes 2, and
     * the row is refreshed with the "quality" payload. An unchanged level sends no refresh.
     */
    private void updateQuality(TRTCCloudDef.TRTCQuality trtcQuality, MemberEntity entity) {
        if (entity != null) {
            int oldQuality = entity.getQuality();
            switch (trtcQuality.quality) {
                case 1:
                case 2:
                    entity.setQuality(3);
                    break;
                case 3:
                case 4:
                    entity.setQuality(2);
                    break;
                case 5:
                case 6:
                    entity.setQuality(1);
                    break;
                default:
                    entity.setQuality(2);
            }
            if (oldQuality != entity.getQuality()) {
                memberAdapter.notifyItemChanged(memberList.indexOf(entity), "quality");
            }
        }
    }

    @Override
    public void onUserVolumeUpdate(String userId, int volume) {
        if (FeatureConfig.getInstance().isAudioVolumeEvaluation()) {
            // A null user id stands for the local user, so the volume goes to the own member.
            if (userId == null) {
                userId = this.userId;
            }
            MemberEntity entity = memberMap.get(userId);
            if (entity != null) {
                entity.setAudioVolume(volume);
                memberAdapter.notifyItemChanged(memberList.indexOf(entity), "volume");
            }
        }
    }

    @Override
    public void onUserEnterRoom(String userId) {
        // The insert position is taken before addMember so that it equals the new member's index.
        int insertPosition = memberList.size();
        MemberEntity entity = new MemberEntity();
        MeetingVideoView meetingVideoView = new MeetingVideoView(this);
        meetingVideoView.setMeetingUserId(userId);
        // Remote members start with audio and video flagged as unavailable, and their video views
        // are not marked for attaching.
        meetingVideoView.setNeedAttach(false);
        entity.setUserId(userId);
        entity.setMeetingVideoView(meetingVideoView);
        entity.setMuteAudio(false);
        entity.setMuteVideo(false);
        entity.setVideoAvailable(false);
        entity.setAudioAvailable(false);
        entity.setShowAudioEvaluation(FeatureConfig.getInstance().isAudioVolumeEvaluation());
        addMember(entity);
        memberAdapter.notifyItemInserted(insertPosition);
        // The new user's audio is unmuted so they can be heard. The name and avatar arrive later
        // through getUserInfo.
        trtcMeeting.muteRemoteAudio(userId, false);
        trtcMeeting.getUserInfo(userId, new TRTCMeetingCallback.UserListCallback() {
            @Override
            public void onCallback(int code, String msg, List<TRTCMeetingDef.UserInfo> list) {
                if (code == 0) {
                    if (null != list && list.size() != 0) {
                        entity.setUserName(list.get(0).userName);
                        entity.setUserAvatar(list.get(0).userAvatar);
                        // The index is looked up again when the callback runs, because members may
                        // have been added or removed since the insert; a member who left has none.
                        int position = memberList.indexOf(entity);
                        if (position >= 0) {
                            memberAdapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onUserLeaveRoom(String userId) {
        int removePosition = removeMember(userId);
        if (removePosition >= 0) {
            memberAdapter.notifyItemRemoved(removePosition);
        }
    }

    /**
     * Returns the member's list index before removal, so notifyItemRemoved uses the right row. It
     * returns -1 for an unknown id, and the caller then skips the notification.
     */
    private int removeMember(String userId) {
        int removePosition = -1;
        MemberEntity removeEntity = memberMap.remove(userId);
        if (removeEntity != null) {
            removePosition = memberList.indexOf(removeEntity);
            memberList.remove(removeEntity);
        }
        return removePosition;
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {

    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        // Only the flag on the entity is updated here. No row refresh is sent.
        MemberEntity entity = memberMap.get(userId);
        if (entity != null) {
            entity.setAudioAvailable(available);
        }
    }

    @Override
    public void onRecvRoomTextMsg(String message, TRTCMeetingDef.UserInfo userInfo) {

    }

    @Override
    public void onRecvRoomCustomMsg(String cmd, String message, TRTCMeetingDef.UserInfo userInfo) {

    }

    @Override
    public void onScreenCaptureStarted() {

    }

    @Override
    public void onScreenCapturePaused() {

    }

    @Override
    public void onScreenCaptureResumed() {

    }

    @Override
    public void onScreenCaptureStopped(int reason) {

    }

    /**
     * The delegate is cleared first so that no meeting callbacks reach the activity while it tears
     * down. The stomp client, the subscriptions, the timer, the volume receiver and the audio
     * focus are released after leaving the meeting.
     */
    @Override
    protected void onDestroy() {
        // Leaving the meeting is passed no callback, so the release steps below run right after
        // the call without waiting for a result.
        trtcMeeting.setDelegate(null);
        App.lifecycleCallbacks.setForegroundListener(null);
        trtcMeeting.stopScreenCapture();
        trtcMeeting.stopCameraPreview();
        trtcMeeting.leaveMeeting(null);
        stompClient.disconnect();
        if (disposables != null) {
            disposables.dispose();
        }
        if (stompTimerDisposable != null) {
            stompTimerDisposable.dispose();
        }
        if (timer != null) {
            timer.cancel();
        }
        // This unregisters the receiver registered in initMemberList.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(volumeReceiver);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        super.onDestroy();
    }

    @NonNull
    public AudioLivePresenter newPresenter() {
        return new AudioLivePresenter();
    }

    public static final int MODE_NORMAL = 0;
    public static final int MODE_SPEAKER = 1;

    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_USER_AVATAR = "user_avatar";

    public static final String EXTRA_OPEN_CAMERA = "open_camera";
    public static final String EXTRA_OPEN_AUDIO = "open_audio";
    public static final String EXTRA_AUDIO_QUALITY = "audio_quality";
    public static final String EXTRA_VIDEO_QUALITY = "video_quality";
    private int roomId;
    private boolean videoAvailable;
    private boolean audioOpen;
    private int audioQuality;
    private int videoQuality;

    /**
     * Packs everything initData reads. The room number and user id come from attendBean, and the
     * name and avatar are passed empty. FLAG_ACTIVITY_NEW_TASK lets this start from a context that
     * is not an activity.
     */
    public static void start(Context context, boolean openCamera, boolean openMicrophone, int audioQuality, int videoQuality, AttendBean attendBean) {
        Intent starter = new Intent(context, AudioLiveAct.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra(EXTRA_ROOM_ID, attendBean.voipRoomNumber);
        starter.putExtra(EXTRA_USER_ID, attendBean.userId);
        starter.putExtra(EXTRA_USER_NAME, "");
        starter.putExtra(EXTRA_USER_AVATAR, "");
        starter.putExtra(EXTRA_OPEN_CAMERA, openCamera);
        starter.putExtra(EXTRA_OPEN_AUDIO, openMicrophone);
        starter.putExtra(EXTRA_AUDIO_QUALITY, audioQuality);
        starter.putExtra(EXTRA_VIDEO_QUALITY, videoQuality);
        starter.putExtra("bean", attendBean);
        context.startActivity(starter);
    }

    /**
     * Clears the previous subscriptions before subscribing again, so each reconnect leaves only
     * one set of lifecycle and presenter subscriptions in disposables. The lifecycle subscription
     * and the presenter binding are both made before stompClient.connect() is called.
     */
    public void connectStomp() {
        // The client and server heartbeats are both set to 1000 ms before connecting.
        stompClient.withClientHeartbeat(1000)
                .withServerHeartbeat(1000);

        resetDisposables();

        stompDisposable = stompClient.lifecycle().onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorReturn(new Function() {
                    @Override
                    public Object apply(@io.reactivex.annotations.NonNull Object throwable) throws Exception {
                        return logError((Throwable) throwable);
                    }

                    public ua.naiksoftware.stomp.dto.LifecycleEvent logError(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        Log.e(simpleClassName, "apply: " + throwable.getMessage());
                        return null;
                    }
                })
                .doOnError(new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        logError((Throwable) throwable);
                    }

                    public void logError(Throwable throwable) throws Exception {
                        Log.e(simpleClassName, "accept: " + throwable.getMessage());
                    }
                })
                .subscribe((Consumer<ua.naiksoftware.stomp.dto.LifecycleEvent>) stompEvent -> {
                    // OPENED stops any running reconnect loop. CLOSED drops the current
                    // subscriptions and starts a reconnect loop unless one is already running.
                    // ERROR and FAILED_SERVER_HEARTBEAT are only logged.
                    switch (stompEvent.getType()) {
                        case   OPENED:
                            Log.e(simpleClassName, "connectStomp: Stomp connection opened");
                            if (stompTimerDisposable != null && !stompTimerDisposable.isDisposed()) {
                                Log.e(simpleClassName, "timerDisposable: timerDisposable != null");
                                stompTimerDisposable.dispose();
                                stompTimerDisposable = null;
                            }
                            break;
                        case ERROR:
                            Log.e(simpleClassName, "connectStomp: Stomp connection error");
                            break;
                        case CLOSED:
                            Log.e(simpleClassName, "connectStomp: Stomp connection closed");
                            resetDisposables();
                            if (stompTimerDisposable == null) {
                                scheduleReconnect();
                            }
                            break;
                        case FAILED_SERVER_HEARTBEAT:
                            Log.e(simpleClassName, "connectStomp: Stomp failed server heartbeat");
                            break;
                    }
                });

        disposables.add(stompDisposable);

        // The presenter adds its subscriptions to the same composite, so a later reset or close
        // removes them together with the lifecycle subscription.
        getPresenter().bindStomp(stompClient, disposables, meetingId);
        stompClient.connect();
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it afterwards, so a new one is
     * created after each dispose.
     */
    private void resetDisposables() {
        if (disposables != null)
            disposables.dispose();

        disposables = new CompositeDisposable();
    }

    /**
     * Every second, a new stomp client is built with the same token and connectStomp runs again.
     * This repeats until an OPENED event disposes this loop. Each new call replaces the previous
     * client's subscriptions.
     */
    private void scheduleReconnect() {
        stompTimerDisposable = Observable.interval(1L, TimeUnit.SECONDS).compose(RxTransformers.withDefaultLoading()).subscribe((Consumer<Long>) tick -> {
            stompClient = ua.naiksoftware.stomp.Stomp.over(ua.naiksoftware.stomp.Stomp.ConnectionProvider.OKHTTP,
                    AppConfig.server("wss://meeting.example:21443/api/sit/websocket?auth=") + token);
            connectStomp();
        });
    }

    @Override
    public void onUserAttended(AudioLiveBean bean) {
        userFrm.refreshUsers();
    }

    @Override
    public void onUserExit(AudioLiveBean bean) {
        // Only an exit event for this user with active set to false closes the page, after a
        // "kicked out" toast. An own exit that is still active is only logged. Exits of other
        // users refresh the user tab.
        if (bean.userId.equals(userId)) {
            if (!bean.active){
                ToastUtils.show("您被踢出房间");
                finish();
            }
            Log.e("out12", "userOut");
        } else {
            userFrm.refreshUsers();
        }
    }

    @Override
    public void onUserMute(AudioLiveBean bean) {
        userFrm.refreshUsers();
        // The list is refreshed for everyone, but the buttons and the microphone change only when
        // the event is about this user.
        if (bean.userId.equals(userId)) {
            // A mute change ends any wait that started with onHandRaised, so the waiting dialog is
            // closed.
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (isSpecialAttend) {
                tvHand.setVisibility(View.GONE);
                tvCloseVoice.setVisibility(View.VISIBLE);
                if (bean.muted) {
                    tvCloseVoice.setText("开启麦克风");
                    trtcMeeting.stopMicrophone();
                } else {
                    tvCloseVoice.setText("关闭麦克风");
                    trtcMeeting.startMicrophone();
                }
            } else {
                // A muted normal attendee gets the hand button instead of the microphone toggle.
                // Once unmuted, the hand button is hidden and the toggle is shown.
                if (bean.muted) {
                    tvHand.setVisibility(View.VISIBLE);
                    tvCloseVoice.setText("开启麦克风");
                    tvCloseVoice.setVisibility(View.GONE);
                    trtcMeeting.stopMicrophone();
                } else {
                    tvHand.setVisibility(View.GONE);
                    tvCloseVoice.setText("关闭麦克风");
                    tvCloseVoice.setVisibility(View.VISIBLE);
                    trtcMeeting.startMicrophone();
                }
            }
            // audioOpen is saved so that onForegroundChanged restores this state. The local audio
            // is then muted or unmuted along with the microphone.
            audioOpen = !bean.muted;
            ivVoice.setVisibility(View.VISIBLE);
            ivVoice.setSelected(audioOpen);
            if (audioOpen) {
                unmuteLocal();
            } else {
                muteLocal();
            }
        }
    }

    @Override
    public void onUserHand(AudioLiveBean bean) {

    }

    @Override
    public void onStatusChanged(AudioLiveBean bean) {
        Log.e(simpleClassName, "onRoomDestroy: " + bean.meetingStatus);

        // Only the "FINISHED" status opens the rating dialog. Other statuses are only logged.
        if ("FINISHED".equals(bean.meetingStatus)) {
            finishDialog = DialogHelper.showStarDialog(this, new DialogHelper.ResultCallback<Integer>() {
                @Override
                public void onResult(View dialogView, Integer data) {
                    // A result of zero or less skips scoring and closes the page through
                    // onRatingDone.
                    if (data > 0) {
                        // The star count is the score: data 5 gives a score of 5.
                        getPresenter().submitScore(data);
                    } else {
                        onRatingDone();
                    }

                }
            });

            if (!finishDialog.isShowing()) {
                finishDialog.show();
            }
        }
    }

    @Override
    public void onRatingDone() {
        // finishDialog is cleared after it is dismissed, so a later call skips the dismiss step
        // and only closes the page.
        if (finishDialog != null && finishDialog.isShowing()) {
            finishDialog.dismiss();
            finishDialog = null;
        }
        Log.e("out12", "finishActivity");
        finish();
    }

    @Override
    public void onHandRaised() {
        // Special attendees raise no hand through this flow, so only normal attendees see the
        // waiting dialog. It is closed in onUserMute.
        if (!isSpecialAttend) {
            waitDialog.show();
        }
    }

    @Override
    public void onEndSuccess() {

    }

    @Override
    public void onUsersRefreshed() {

    }

    @Override
    public void onMeetingDetail(MeetingDetail detail) {
        // The title is set both in the large header and in the compact title that appears after
        // scrolling.
        tvTitle.setText(detail.title);
        tvTitle1.setText(detail.title);
        tvMeetingNumber.setText("会议室号 " + detail.roomNumber);
        detailFrm.setMeetingDetail(detail);
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions.placeholder(R.mipmap.bg_meeting);
        // The background is loaded from the server path in detail.background, and the default
        // meeting image shows until it loads.
        com.bumptech.glide.Glide.with(this).load(AppConfig.server("https://meeting.example:21443/api/sit/") + detail.background)
                .apply(requestOptions)
                .into(ivMeetingBg);
        // startTime is read as epoch milliseconds and starts the meeting clock.
        startTimer(new Date(detail.startTime));
    }

    /**
     * Same button and microphone handling as onUserMute, and audioOpen is stored the same way so a
     * return to the foreground keeps this state; ivVoice is left as it was.
     */
    @Override
    public void setMuteStatus(boolean isMute) {
        Log.e("out12", "接口更新的麦克风状态");
        audioOpen = !isMute;
        if (isSpecialAttend) {
            tvHand.setVisibility(View.GONE);
            if (isMute) {
                tvCloseVoice.setText("开启麦克风");
                trtcMeeting.stopMicrophone();
            } else {
                tvCloseVoice.setText("关闭麦克风");
                trtcMeeting.startMicrophone();
            }
        } else {
            if (isMute) {
                tvHand.setVisibility(View.VISIBLE);
                tvCloseVoice.setText("开启麦克风");
                tvCloseVoice.setVisibility(View.GONE);
                trtcMeeting.stopMicrophone();
            } else {
                tvHand.setVisibility(View.GONE);
                tvCloseVoice.setText("关闭麦克风");
                tvCloseVoice.setVisibility(View.VISIBLE);
                trtcMeeting.startMicrophone();
            }
        }
    }

    private void startTimer(Date startTime) {
        // The elapsed time is counted in whole seconds from the start time to now. For a meeting
        // starting in 90 seconds this gives -90. The first tick makes it -89 and shows a countdown
        // of 89, and once the value reaches 0 the label switches to the in-meeting time.
        elapsedSeconds = (int) ((System.currentTimeMillis() - startTime.getTime()) / (1000));
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The counter is advanced on the Timer thread, and the label is then updated on
                // the UI thread. tvTime is null-checked before it is written.
                elapsedSeconds++;
                AudioLiveAct.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvTime != null) {
                            if (elapsedSeconds < 0) {
                                tvTime.setText("距预约时间还有:" + AudioPlayer.formatTimeCapped(-elapsedSeconds,true));
                            } else {
                                tvTime.setText("会议中：" + AudioPlayer.formatTimeCapped(elapsedSeconds,true));
                            }
                        }
                    }
                });
            }
        };

        // The first tick runs at once, then one runs every 1000 ms until onDestroy cancels the
        // timer.
        timer.schedule(timerTask, 0, 1000);
    }
}
