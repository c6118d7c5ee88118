/*
 * Lists the user's meetings in a pull-to-refresh list backed by MyMeetingPresenter, whose type
 * comes from the fragment arguments and whose keyword follows the search box. Rows are drawn by
 * HomeAct's shared meeting binder. Tapping a row either asks the presenter to check attendance or
 * opens MeetingAct with the meeting id. Once onAttendReady delivers an AttendBean, startTx passes
 * through a camera and microphone permission check before loginTrtc signs in to TRTC and opens
 * AudioLiveAct.
 */
package com.ellafen.zhengtong.ui.mine.my_meeting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.annotation.Permission;
import com.ellafen.zhengtong.aspect.PermissionChecker;
import com.ellafen.zhengtong.base.BaseListFragment;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.ellafen.zhengtong.ui.audio_live.AudioLiveAct;
import com.ellafen.zhengtong.ui.calendar.meeting.MeetingAct;
import com.ellafen.zhengtong.ui.home.HomeAct;
import com.ellafen.zhengtong.utils.KeyValueViewHolder;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.tencent.liteav.meeting.model.TRTCMeeting;
import com.tencent.liteav.meeting.model.TRTCMeetingCallback;


import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * My meetings of one type (0 = ongoing/upcoming, other = finished), searchable by keyword. A
 * meeting in progress or starting within 15 minutes is joined; any other opens its detail.
 */
public class MyMeetingFrm extends BaseListFragment implements AttendListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.ptrPtr)
    PtrClassicRefreshLayout ptrPtr;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;

    /**
     * Storing the type in the arguments lets it survive recreation, and createPresenter reads it
     * back.
     */
    public static MyMeetingFrm newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MyMeetingFrm fragment = new MyMeetingFrm();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The type is set before the view is attached, so it requests nothing; the first page comes
     * with the first refresh.
     */
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        MyMeetingPresenter presenter = new MyMeetingPresenter(this);
        // Falls back to 0 when the fragment has no arguments, for example after a direct
        // constructor call.
        presenter.setType(getArguments() != null ? getArguments().getInt("type", 0) : 0);
        return presenter;
    }

    @NonNull
    @Override
    protected int getLayoutId() {
        return R.layout.frm_my_meeting;
    }

    @NonNull
    @Override
    protected RecyclerView getRecyclerView() {
        // Registering ptrPtr happens here as a side effect, each time the base list asks for its
        // RecyclerView.
        setRefreshLayout(ptrPtr);
        return recyclerView;
    }

    @Override
    protected void initData() {
        super.initData();
        // Every edit reaches afterTextChanged, including the setText("") from the clear button.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = etSearch.getText().toString();
                // The clear icon shows only while there is text.
                ivDelete.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                // Reloads the first page with the new keyword.
                ((MyMeetingPresenter) getPresenter()).setKeyword(keyword);
            }
        });
    }

    @OnClick({R.id.ivDelete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDelete:
                // Clearing the text fires afterTextChanged, which reloads without a keyword.
                etSearch.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_calendar_layout2;
    }

    @Override
    protected void bindEmptyView(TextView emptyMessageTextView) {
        emptyMessageTextView.setText("暂无会议");
    }

    @Override
    protected void convertItem(KeyValueViewHolder helper, Object item) {
        HomeAct.convertMeeting(helper, (MeetingBean) item);
    }

    @Override
    protected void onItemClicked(View view, Object item) {
        MeetingBean entity = (MeetingBean) item;
        // Milliseconds until the start, negative once it has passed. For example, status 1
        // starting in 10 minutes gives 600000, below 900000 (15 minutes), so it goes to the
        // permission check, while 20 minutes opens MeetingAct. Status 2 always goes to the check.
        long offset = entity.startTime - System.currentTimeMillis();
        // 会议进行中或15分钟内开始时检查入会权限，否则打开会议详情
        if (entity.meetingStatus == 2 ||
                ((entity.meetingStatus == 1 || entity.meetingStatus == 0) && offset < 900000L)) {
            ((MyMeetingPresenter) getPresenter()).checkPermission(entity.id);
        } else {
            // Other statuses, or status 0 or 1 at least 15 minutes away, open the detail page by
            // id.
            startActivity(new Intent(getActivity(), MeetingAct.class).putExtra("id", entity.id));
        }
    }

    @Override
    public void onAttendReady(AttendBean bean) {
        // startTx is private, so this callback is its only entry point here.
        startTx(bean);
    }

    /**
     * The checker receives this annotation, read back by reflection below, so this list decides
     * which permissions are requested.
     */
    @Permission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    private void startTx(AttendBean bean) {
        // The permission check wraps the body: loginTrtc runs through AttendMeetingTask only if the
        // checker proceeds, with state in the order fragment, bean, join point.
        try {
            // Records this fragment as both caller and target, with the bean as the argument,
            // using the static part built when the class loads.
            JoinPoint joinPoint = Factory.makeJP(startTxStaticPart, this, this, bean);
            ProceedingJoinPoint proceedingJoinPoint = new AttendMeetingTask(new Object[]{this, bean, joinPoint}).linkClosureAndJoinPoint(69648);
            // The annotation is looked up on every call. Renaming startTx or changing its
            // parameter makes this throw NoSuchMethodException, which sneakyThrow passes on.
            PermissionChecker.aspectOf().checkPermission(proceedingJoinPoint,
                    MyMeetingFrm.class.getDeclaredMethod("startTx", AttendBean.class).getAnnotation(Permission.class));
        } catch (Throwable thrown) {
            // The throw keyword exists only because sneakyThrow declares a return type. It never
            // returns normally.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Shared description of the startTx execution, built once in the static initializer.
     */
    private static JoinPoint.StaticPart startTxStaticPart;

    static {
        Factory factory = new Factory("MyMeetingFrm.java", MyMeetingFrm.class);
        // These strings must name startTx's declaring class, parameter type and name, and void
        // return, so keep them in step with the method.
        startTxStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startTx", "com.ellafen.zhengtong.ui.mine.my_meeting.MyMeetingFrm", "com.ellafen.zhengtong.bean.AttendBean", "bean", "", "void"), 190);
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so a checked throwable leaves without
        // a throws clause or wrapping.
        throw (T) thrown;
    }

    // Body of startTx, run once the permission check lets the call proceed
    static final void loginTrtc(MyMeetingFrm frm, AttendBean bean, JoinPoint joinPoint) {
        // Read once before login, so the callback uses that activity even if it arrives later. It
        // is null when the fragment is not attached.
        final Activity act = frm.getActivity();
        // 0: TRTC SDKAppID
        TRTCMeeting.sharedInstance(act).login(0, bean.userId, bean.token, new TRTCMeetingCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // Code 0 means success. Any other code only shows a toast.
                if (code == 0) {
                    AudioLiveAct.start(act, false, true, 1, 0, bean);
                } else {
                    ToastUtils.show("腾讯语音登录失败");
                }
            }
        });
    }
}
