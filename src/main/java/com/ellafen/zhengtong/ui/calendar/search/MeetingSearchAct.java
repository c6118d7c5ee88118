/*
 * Runs a meeting search screen with a saved keyword history and a paged result list, and lets the
 * user join a meeting from a result. A search from the keyboard or a history tap copies the
 * keyword into this class and its presenter, then loadData reloads the list; bindMeetingItem
 * highlights the keyword in each title. Tapping a result either opens the meeting page or asks the
 * presenter to check attendance. That answer returns in showAttend and continues through startTx
 * and a permission check into loginTrtc and the audio live screen. History is kept in memory and
 * saved in onDestroy.
 */
package com.ellafen.zhengtong.ui.calendar.search;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellafen.common.utils.SpanBuilder;
import com.ellafen.common.utils.StatusBarUtils;
import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.annotation.Permission;
import com.ellafen.zhengtong.aspect.PermissionChecker;
import com.ellafen.zhengtong.base.BaseLCEAct;
import com.ellafen.zhengtong.base.BaseLceAdapter;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.KeyWordBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.ellafen.zhengtong.ui.audio_live.AudioLiveAct;
import com.ellafen.zhengtong.ui.calendar.meeting.MeetingAct;
import com.ellafen.common.utils.KeyboardUtils;
import com.ellafen.zhengtong.utils.KeyValueViewHolder;
import com.ellafen.zhengtong.utils.MyFlexboxLayoutManager;
import com.ellafen.zhengtong.utils.SharedPrefs;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.tencent.liteav.meeting.model.TRTCMeeting;
import com.tencent.liteav.meeting.model.TRTCMeetingCallback;

import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MeetingSearchAct extends BaseLCEAct implements MeetingSearchView {
    // SDKAppID of the TRTC application
    private static final int TRTC_SDK_APP_ID = 0;

    /**
     * Describes the execution of startTx(AttendBean); built once in the static initializer and
     * reused for every join point that startTx creates.
     */
    private static JoinPoint.StaticPart startTxStaticPart;
    /**
     * Cached Permission annotation of startTx, read by reflection on first use.
     */
    private static Annotation startTxPermission;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.rvHistoryList)
    RecyclerView rvHistoryList;
    @BindView(R.id.scHistory)
    ScrollView scHistory;
    @BindView(R.id.rvResultList)
    RecyclerView rvResultList;
    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicRefreshLayout ptrClassicFrameLayout;
    @BindView(R.id.llTitle)
    LinearLayout llTitle;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.etSearch)
    EditText etSearch;
    /**
     * Newest search first; each search moves its word to the front and leaves it there once. At
     * most ten are shown, but the whole list is saved in onDestroy.
     */
    private List<String> history = new ArrayList<>();
    /**
     * Last submitted search word; bindMeetingItem highlights it in titles.
     */
    String keyword = "";
    /**
     * Formats each meeting's start time, given in epoch milliseconds, to minute precision.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    static {
        initJoinPoints();
    }

    /**
     * Builds the signature that startTx passes to Factory.makeJP; the static initializer calls it
     * before any instance exists.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MeetingSearchAct.java", MeetingSearchAct.class);
        startTxStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "startTx", "com.ellafen.zhengtong.ui.calendar.search.MeetingSearchAct",
                        "com.ellafen.zhengtong.bean.AttendBean", "bean", "", "void"), 296);
    }

    /**
     * The base list activity delivers rows as Object; each row here is cast to MeetingBean.
     */
    @Override
    protected void handleItemClick(View v, Object entity) {
        onMeetingClick(v, (MeetingBean) entity);
    }

    @RequiresApi(api = 24)
    @Override
    protected void bindItem(KeyValueViewHolder base, Object entity) {
        bindMeetingItem(base, (MeetingBean) entity);
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return newSearchPresenter();
    }

    /**
     * Passes this activity as the MeetingSearchView, so the presenter can call showAttend
     * directly.
     */
    @NonNull
    public MeetingSearchPresenter newSearchPresenter() {
        return new MeetingSearchPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_meeting_search;
    }

    @Override
    @NonNull
    protected RecyclerView initRecyclerView() {
        // Top padding equal to the status bar height keeps the title row below the status bar.
        int height = StatusBarUtils.getStatusBarHeight(this);
        llTitle.setPadding(0, height, 0, 0);
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The placeholder shows only while the field is unfocused and empty; while focused
                // it is always hidden.
                if (!hasFocus && etSearch.getText().toString().isEmpty())
                    tvHint.setVisibility(View.VISIBLE);
                else
                    tvHint.setVisibility(View.GONE);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button appears as soon as the field has any text.
                ivClear.setVisibility(etSearch.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().length() > 0) {
                    tvHint.setVisibility(View.GONE);
                    // Keeps the cursor at the end, including after setText from a history tap.
                    etSearch.setSelection(s.toString().length());
                } else {
                    tvHint.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Loading stays off until the first search or history tap turns it on.
        setLoadEnabled(false);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This runs for every editor action, not only for search.
                setLoadEnabled(true);
                //搜索事件
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                    keyword = etSearch.getText().toString();
                    ((MeetingSearchPresenter) getPresenter()).keyword = etSearch.getText().toString();

                    //保存搜索记录
                    String currentWord = etSearch.getText().toString();
                    // Example with history [b, a, c] and a search for a: the iterator drops a,
                    // giving [b, c], then a goes to the front as [a, b, c]. With one entry, the
                    // same word replaces itself and a new word is put in front of it.
                    if (history.size() == 0) {
                        history.add(currentWord);
                    } else if (history.size() == 1) {
                        if (history.get(0).equals(currentWord)) {
                            history.clear();
                            history.add(currentWord);
                        } else {
                            history.add(0, currentWord);
                        }
                    } else {
                        Iterator it = history.iterator();
                        while (it.hasNext()) {
                            String s = (String) it.next();
                            if (currentWord.equals(s)) {
                                it.remove();
                            }
                        }
                        history.add(0, currentWord);
                    }

                    refreshHistory();

                    loadData(true);
                    KeyboardUtils.hideKeyboard(MeetingSearchAct.this);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        // initHistory creates historyAdapter, which refreshHistory uses, so it must run before any
        // search or history refresh.
        initHistory();
        setRefreshLayout(ptrClassicFrameLayout);
        return rvResultList;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_search_result_layout;
    }

    /**
     * 绑定会议
     */
    @RequiresApi(api = 24)
    protected void bindMeetingItem(KeyValueViewHolder base, MeetingBean data) {
        // Binding any result row switches the screen from the history panel to the results panel.
        ptrClassicFrameLayout.setVisibility(View.VISIBLE);
        scHistory.setVisibility(View.GONE);
        int start = 0;
        int end = 0;
        // Example: keyword Plan and title Q3 planning become plan and q3 planning, so start is 3
        // and end is 7, which colours plan. With no match, start is -1 and the plain title is
        // used. An empty keyword leaves start and end at 0, which also gives plain text.
        String keywords = keyword;
        if (!keywords.isEmpty()) {
            String title = data.title.toLowerCase();
            keywords = keywords.toLowerCase();
            start = title.indexOf(keywords, 0);
            end = start + keyword.length();
        }
        if (start != -1 && end > 0 && start < end) {
            base.setText(R.id.tvTitle, SpanBuilder.of(data.title).setForegroundColor(start, end, Color.parseColor("#00AAFF")).build());
        } else {
            base.setText(R.id.tvTitle, data.title);
        }
        //时间
        Date date = new Date(data.startTime);
        base.setText(R.id.tvTime, dateFormat.format(date));
    }

    protected void onMeetingClick(View v, MeetingBean item) {
        if (2 == item.meetingStatus || 1 == item.meetingStatus) {
            // Example: a meeting starting in 10 minutes gives 600000 ms, which is under the 900000
            // ms limit, so the check runs. One starting in 20 minutes does nothing. A meeting that
            // has already started gives a negative gap and also passes.
            if (item.startTime - System.currentTimeMillis() < 1000L * 60 * 15) //开始前15分钟开放入会
                ((MeetingSearchPresenter) getPresenter()).checkAttend(item.id);
        } else {
            // Any other status opens the meeting page with the meeting id as the id extra.
            startActivity(new Intent(this, MeetingAct.class).putExtra("id", item.id));
        }
    }

    @Override
    protected void clearInput(TextView tvInput) {
        tvInput.setText("");
    }

    @Override
    protected void onDestroy() {
        // Saves the full history, including entries beyond the ten shown, before the base class
        // tears down.
        KeyWordBean bean = new KeyWordBean();
        bean.list = history;
        SharedPrefs.saveObject(bean);
        super.onDestroy();
    }

    @OnClick({R.id.ivBack, R.id.ivDelete, R.id.ivClear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivDelete:
                // Example: on the history panel, delete hides the panel and empties history. On
                // the results panel, it clears the rows and the search text, empties history and
                // brings back an empty history panel.
                if (scHistory.getVisibility() == View.VISIBLE) {
                    scHistory.setVisibility(View.GONE);
                    if (history.size() > 0)
                        history.clear();
                }
                if (ptrClassicFrameLayout.getVisibility() == View.VISIBLE) {
                    getAdapter().getData().clear();
                    getAdapter().notifyDataSetChanged();
                    scHistory.setVisibility(View.VISIBLE);
                    ptrClassicFrameLayout.setVisibility(View.GONE);
                    etSearch.setText("");
                    if (history.size() > 0)
                        history.clear();
                    refreshHistory();
                }
                break;
            case R.id.ivClear:
                // setText fires the text watcher, which hides the clear button and shows the hint.
                etSearch.setText("");
                showList(new ArrayList(), true);
                if (ptrClassicFrameLayout.getVisibility() == View.VISIBLE) {
                    // Falls back to the history panel only when the result list is empty after the
                    // reset.
                    if (getAdapter().getData().size() < 1) {
                        scHistory.setVisibility(View.VISIBLE);
                        ptrClassicFrameLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }


    @Override
    public void showAttend(AttendBean bean) {
        // A null bean ends with a server-error toast and nothing else.
        if (bean == null) {
            ToastUtils.show("服务器异常");
            return;
        }
        // Joining needs status 2 and permission; anything else is dropped without a message.
        if (bean.meetingStatus == 2)
            if (bean.permitted) {
                startTx(bean);
            }
    }

    /**
     * Reached through MeetingSearchActCall.run. It logs into the shared TRTC meeting instance with
     * the user id and token from the entry info. On code 0 it opens the audio live screen with the
     * bean; any other code shows a login-failed toast.
     */
    static final void loginTrtc(MeetingSearchAct act, AttendBean bean, JoinPoint joinPoint) {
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

    /**
     * 打开会议页
     */
    @Permission({"android.permission.CAMERA", "android.permission.RECORD_AUDIO"})
    private void startTx(AttendBean bean) {
        // The body never calls loginTrtc directly. It builds a join point for this call and wraps
        // this activity, the bean and that join point in MeetingSearchActCall. It then leaves
        // running that closure to PermissionChecker.checkPermission, together with the annotation.
        try {
            // Hands loginTrtc to PermissionChecker together with this method's @Permission annotation
            JoinPoint joinPoint = Factory.makeJP(startTxStaticPart, this, this, bean);
            PermissionChecker checker = PermissionChecker.aspectOf();
            Object[] state = {this, bean, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new MeetingSearchActCall(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = startTxPermission;
            // The annotation is read by reflection once, then taken from the static cache.
            if (annotation == null) {
                annotation = MeetingSearchAct.class.getDeclaredMethod("startTx", AttendBean.class)
                        .getAnnotation(Permission.class);
                startTxPermission = annotation;
            }
            checker.checkPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves startTx unchanged through rethrow.
            throw rethrow(thrown);
        }
    }


    /**
     * 初始化搜索历史
     */
    protected void initHistory() {
        // Chips wrap into rows, and the layout manager turns off vertical scrolling.
        MyFlexboxLayoutManager manager =new MyFlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvHistoryList.setLayoutManager(manager);
        historyAdapter = new BaseLceAdapter(R.layout.item_search_layout) {
            @Override
            protected ViewGroup.LayoutParams createLayoutParams() {
                return null;
            }

            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                convertHistory(helper, (String) item);
            }

            @Override
            public void initEmptyViews(TextView tvHint, TextView tvAction) {

            }

            protected void convertHistory(BaseViewHolder helper, String item) {
                helper.setText(R.id.tvMeetingTitle, item);
            }
        };
        rvHistoryList.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A history tap repeats the search flow without changing history, so the tapped
                // word keeps its place.
                keyword = (String) historyAdapter.getItem(position);
                etSearch.setText(keyword);
                ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                scHistory.setVisibility(View.GONE);
                ((MeetingSearchPresenter) getPresenter()).keyword = keyword;
                setLoadEnabled(true);
                loadData(true);
            }
        });
        // The results panel starts hidden until a search or a bound row shows it.
        ptrClassicFrameLayout.setVisibility(View.GONE);
        //添加历史记录
        KeyWordBean bean = SharedPrefs.getObject(KeyWordBean.class);
        // Saved history is restored only when it holds at least one entry.
        if (bean != null && bean.list != null && bean.list.size() > 0) {
            history.addAll(bean.list);
            refreshHistory();
        }
    }

    /**
     * Needs historyAdapter from initHistory. Example: 12 stored words show the first 10; with 10
     * or fewer, all show; an empty history sets an empty list.
     */
    protected void refreshHistory() {
        List<String> data = new ArrayList<>();
        if (history.size() != 0) {
            if (history.size() < 11) {
                data.addAll(history);
            } else {
                for (int j = 0; j < 10; j++) {
                    data.add(history.get(j));
                }
            }
        }
        historyAdapter.setNewData(data);
    }

    BaseLceAdapter historyAdapter;

    /**
     * T is erased, so the cast is unchecked and the original throwable is thrown as it is. The
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
