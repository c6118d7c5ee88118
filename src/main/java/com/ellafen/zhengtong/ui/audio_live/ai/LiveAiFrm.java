/*
 * Displays a meeting's speech-to-text sentences in a list fed by AiAsrPresenter, which receives
 * the STOMP client and subscription composite created here. The fragment switches between
 * following the latest sentences (followLatest true) and reading history from the start after the
 * tvLast banner is tapped, and the mode decides whether pull-to-refresh or the adapter's load-more
 * asks for more pages. showPage prepends reversed pages above current rows, appendPage adds pages
 * at the end and records noMoreData, and showDetail appends single pushed sentences only in follow
 * mode or once history is fully loaded. The cdMore button and viewShader appear together whenever
 * the list is not at its last row.
 */
package com.ellafen.zhengtong.ui.audio_live.ai;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellafen.common.utils.ListUtils;
import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.config.AppConfig;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseLceAdapter;
import com.ellafen.zhengtong.base.BaseMvpFragment;
import com.ellafen.zhengtong.bean.AiBean;
import com.ellafen.zhengtong.event.BusEvent;
import com.ellafen.zhengtong.utils.SessionManager;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ua.naiksoftware.stomp.StompClient;

/**
 * 直播ai转文字
 */
public class LiveAiFrm extends BaseMvpFragment implements AiAsrView {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ptrPtr)
    PtrClassicRefreshLayout ptrPtr;
    @BindView(R.id.cdMore)
    CardView cdMore;
    @BindView(R.id.viewShader)
    View viewShader;
    @BindView(R.id.tvLast)
    TextView tvLast;
    @BindView(R.id.flLast)
    FrameLayout flLast;

    private StompClient stompClient;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private String meetingId;
    private BaseLceAdapter<AiBean.AiDetailBean, BaseViewHolder> chatAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set by appendPage: true after an empty page, false after a non-empty one; it also lets
     * showDetail append and the last row show llSwitch.
     */
    private boolean noMoreData;
    /**
     * True while following the newest sentences; tvLast clears it and cdMore sets it back.
     */
    private boolean followLatest = true;

    @NotNull
    @Override
    public AiAsrPresenter createPresenter() {
        return new AiAsrPresenter();
    }

    public static LiveAiFrm newInstance(String meetingId){
        Bundle args = new Bundle();
        args.putString("meetingId", meetingId);
        LiveAiFrm fragment = new LiveAiFrm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frm_live_ai;
    }

    @Override
    protected void initData() {
        initRecyclerView();
        // Without arguments meetingId stays null and is still passed to the presenter.
        if(getArguments()!=null){
            meetingId = getArguments().getString("meetingId");
        }
        ((AiAsrPresenter) getPresenter()).setMeetingId(meetingId);

        // The token is stripped of its "Bearer " prefix and appended to the connection address as
        // a query value.
        String token = SessionManager.getInstance().getToken().replace("Bearer ", "");

        stompClient = ua.naiksoftware.stomp.Stomp.over(ua.naiksoftware.stomp.Stomp.ConnectionProvider.OKHTTP, AppConfig.server("wss://stomp.example:21443/app/websocket?auth=")+token);

        connectStomp();

        ptrPtr.setLastUpdateTimeRelateObject(this);
        ptrPtr.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh fetches another page only in follow mode; in history mode it
                // shows a no-more-data toast and closes the spinner directly.
                if(followLatest)
                    ((AiAsrPresenter) getPresenter()).loadPage(false);
                else {
                    ToastUtils.show("无更多数据");
                    ptrPtr.refreshComplete();
                }
            }
        });

        ((AiAsrPresenter) getPresenter()).reloadFirstPage(followLatest);
        // Checked when the scroll state changes: with 20 rows and row 19 last visible the list is
        // at the bottom and the buttons hide; any earlier last row shows them.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On an empty list both sides are -1 (RecyclerView.NO_POSITION and 0 - 1), so it
                // counts as at the bottom.
                boolean atBottom = layoutManager.findLastVisibleItemPosition() == chatAdapter.getData().size() - 1;
                //没在底部显示按钮
                updateScrollButtons(!atBottom);
            }
        });
    }

    /**
     * Must run before anything touches chatAdapter or layoutManager, which is why initData calls
     * it first.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        chatAdapter = new BaseLceAdapter<AiBean.AiDetailBean, BaseViewHolder>(R.layout.item_text) {

            @Override
            protected void convert(BaseViewHolder helper, AiBean.AiDetailBean item) {
                convertItem(helper, item);
            }

            protected void convertItem(BaseViewHolder helper, AiBean.AiDetailBean item) {
                TextView tvTime = helper.getView(R.id.tvTime);
                LinearLayout llSwitch = helper.getView(R.id.llSwitch);
                TextView tvContent = helper.getView(R.id.tvContent);
                int position = helper.getAdapterPosition();

                // The last row swaps its time for the llSwitch row: always in follow mode, and in
                // history mode only once noMoreData is set; e.g. with 5 rows, row 4 shows llSwitch
                // and rows 0-3 show times.
                if(followLatest && position == getData().size()-1){
                    llSwitch.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.GONE);
                }else if(!followLatest && position == getData().size()-1 && noMoreData){
                    llSwitch.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.GONE);
                }else {
                    llSwitch.setVisibility(View.GONE);
                    tvTime.setVisibility(View.VISIBLE);
                }
                tvContent.setText(item.asrResult);
                tvTime.setText(item.getSentenceBeginTime());
            }

            @Override
            protected ViewGroup.LayoutParams createLayoutParams() {
                return null;
            }

            @Override
            public void initEmptyViews(TextView retry, TextView noData) {

            }
        };
        // Load-more starts ended; tvLast later installs a listener and re-enables it with
        // loadMoreEnd(false).
        chatAdapter.loadMoreEnd(true);
        recyclerView.setAdapter(chatAdapter);

    }

    public void connectStomp() {
        // Client and server heartbeats are both set to 1000 ms before connecting.
        stompClient.withClientHeartbeat(1000)
                .withServerHeartbeat(1000);

        // Earlier subscriptions are disposed so a reconnect does not leave duplicate listeners.
        resetDisposables();
        // 状态订阅
        Disposable lifecycleDisposable = stompClient.lifecycle()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lifecycleEvent -> {
                    switch (lifecycleEvent.getType()) {
                        case OPENED:
                            Log.e("LiveAiFrm", "connectStomp: Stomp connection opened");
                            break;
                        case ERROR:
                            Log.e("LiveAiFrm", "connectStomp: Stomp connection error");
                            break;
                        case CLOSED:
                            Log.e("LiveAiFrm", "connectStomp: Stomp connection closed");
                            // Disposes every subscription in the composite, this lifecycle one
                            // included, and leaves an empty composite; nothing resubscribes until
                            // connectStomp runs again.
                            resetDisposables();
                            break;
                        case FAILED_SERVER_HEARTBEAT:
                            Log.e("LiveAiFrm", "connectStomp: Stomp failed server heartbeat");
                            break;
                    }
                });
        // The same composite goes to the presenter next and connect is called last, so the
        // subscriptions exist before the connection opens.
        disposables.add(lifecycleDisposable);

        ((AiAsrPresenter) getPresenter()).attach(stompClient, disposables);

        //连接
        stompClient.connect();
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so a fresh instance is
     * needed for new subscriptions.
     */
    private void resetDisposables() {
        if (disposables != null) disposables.dispose();
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @OnClick({R.id.tvLast, R.id.cdMore})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cdMore:
                // In follow mode, or once everything is loaded, this just jumps to the last item.
                // Otherwise it switches back to follow mode, shows the read-from-start banner again
                // and reloads from the latest page.
                if(followLatest || noMoreData){
                    // With no rows there is nothing to scroll to and the buttons stay as they are.
                    if(chatAdapter.getData().size()>0) {
                        recyclerView.scrollToPosition(chatAdapter.getData().size() - 1);
                        updateScrollButtons(false);
                    }
                }else {
                    followLatest = true;
                    flLast.setVisibility(View.VISIBLE);
                    ((AiAsrPresenter) getPresenter()).reloadFirstPage(followLatest);
                }
                break;
            case R.id.tvLast:
                // Switches to history mode: reloads the first page, hides the banner, and enables
                // load-more for the following pages.
                followLatest = false;
                ((AiAsrPresenter) getPresenter()).reloadFirstPage(followLatest);

                flLast.setVisibility(View.GONE);

                chatAdapter.setLoadMoreListener(new BaseLceAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The listener stays installed after returning to follow mode, so this
                        // check keeps it from paging then.
                        if(!followLatest)
                            ((AiAsrPresenter) getPresenter()).loadPage(false);
                    }
                }, recyclerView);
                chatAdapter.loadMoreEnd(false);
                break;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        postEvent(new BusEvent(4));
    }

    @Override
    public void onDestroy() {
        if (stompClient != null) stompClient.disconnect();
        if (disposables != null) disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void showDetail(AiBean.AiDetailBean newAi) {
        // 只在跟随最新或已加载到底时追加
        if(noMoreData || followLatest){
            // Example: 10 rows with row 9 last visible; after the add there are 11 rows and 9 + 1
            // equals the new last index 10, so the list scrolls to it. If the reader was at row 5,
            // 6 differs from 10 and the position stays.
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            chatAdapter.getData().add(newAi);
            chatAdapter.notifyDataSetChanged();
            if(lastPosition+1 == chatAdapter.getData().size()-1){
                recyclerView.scrollToPosition(lastPosition+1);
                updateScrollButtons(false);
            }
        }
    }

    @Override
    public void showPage(List<AiBean.AiDetailBean> list, boolean refresh) {
        // A refresh empties the list first, so refreshed pages always take the empty branch below.
        if (refresh && chatAdapter.getData().size() > 0) {
            chatAdapter.setNewData(new ArrayList<>());
        }
        ptrPtr.refreshComplete();
        if (list == null || list.size() < 1) {
            ToastUtils.show("无更多数据");
        } else {
            // The incoming page is reversed in place before display, so the caller's list changes
            // too.
            Collections.reverse(list);

            List<AiBean.AiDetailBean> data = chatAdapter.getData();
            boolean empty = data.size() < 1;
            if (!empty) {
                // Example: 20 rows and a 10-row page; the page fills positions 0-9 and the old
                // rows move to 10-29.
                data.addAll(0, list);
                chatAdapter.notifyItemRangeInserted(0, list.size());
                flLast.setVisibility(View.GONE);
            } else {
                chatAdapter.setNewData(list);
                // A first page jumps to its last row, so the list opens scrolled to the bottom.
                recyclerView.scrollToPosition(list.size() - 1);
                updateScrollButtons(false);
            }

            if (refresh) {
                // Runs once after the next layout, removing itself, then disables load-more for
                // the refreshed list.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        chatAdapter.setEnableLoadMore(false);
                    }
                });
            }

        }
    }

    @Override
    public void appendPage(List<AiBean.AiDetailBean> list, boolean refresh) {
        if (refresh && chatAdapter.getData().size() > 0) {
            chatAdapter.setNewData(new ArrayList<>());
        }
        if(ListUtils.isEmpty(list)) {
            // An empty or null page ends load-more and sets noMoreData, which lets showDetail
            // append and the last row show llSwitch.
            chatAdapter.loadMoreEnd(true);
            noMoreData = true;
            updateScrollButtons(false);
        }
        else {
            // A first page fills from the top, so the reader is not at the last row and the
            // buttons are shown.
            if(chatAdapter.getData().size()==0)
                updateScrollButtons(true);
            chatAdapter.loadMoreComplete();
            chatAdapter.addData(list);
            noMoreData = false;
        }

        // Pages shorter than 10, including empty and missing ones, rebind everything so the switch
        // row follows the new noMoreData.
        if(ListUtils.isEmpty(list) || list.size()<10)
            chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTotal(int total) {
        // A positive total labels the banner with the count; zero or negative hides it.
        if(total>0){
            tvLast.setText("已有"+total+"条信息");
        }else {
            flLast.setVisibility(View.GONE);
        }
    }

    /**
     * The shade and the jump button are always shown or hidden together.
     */
    private void updateScrollButtons(boolean show) {
        viewShader.setVisibility(show?View.VISIBLE:View.GONE);
        cdMore.setVisibility(show?View.VISIBLE:View.GONE);
    }
}
