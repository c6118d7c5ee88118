/*
 * Shows one meeting's details and the list of its speech-recognition results. The meeting id comes
 * from the fragment arguments. initData builds the list adapter and then requests the first page
 * of results. onSupportVisible fills the header views from a MeetingDetail passed in through
 * setMeetingDetail. If none was passed in, it fetches the detail by id, and a successful fetch is
 * cached so later visits skip the network. Clicking tvMore only posts a bus event.
 */
package com.ellafen.zhengtong.ui.audio_live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.BaseLceAdapter;
import com.ellafen.zhengtong.base.BaseMvpFragment;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.ellafen.zhengtong.bean.AiBean;
import com.ellafen.zhengtong.bean.MeetingDetail;
import com.ellafen.zhengtong.event.BusEvent;
import com.ellafen.zhengtong.widget.MyFrameLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class LiveDetailFrm extends BaseMvpFragment {

    /**
     * Null until setMeetingDetail is called or a fetch succeeds; while null, each onSupportVisible
     * triggers a fetch.
     */
    private MeetingDetail meetingDetail;


    @BindView(R.id.tvMeetContent)
    TextView tvMeetContent;
    @BindView(R.id.tvCustomerContent)
    TextView tvCustomerContent;
    @BindView(R.id.llMeetIntroduce)
    LinearLayout llMeetIntroduce;

    @BindView(R.id.tvMeetingTitle1)
    TextView tvMeetingTitle1;
    @BindView(R.id.tvMeetingTag)
    TextView tvMeetingTag;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mf)
    MyFrameLayout mf;
    private String meetingId;
    /**
     * Replaced as a whole by each response's list, so it can end up null.
     */
    private List<AiBean.AiDetailBean> asrResults = new ArrayList();
    private BaseLceAdapter<AiBean.AiDetailBean, BaseViewHolder> adapter;
    /**
     * Formats startTime, read as epoch milliseconds, as year-month-day and a 24-hour time in the
     * device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @org.jetbrains.annotations.NotNull
    @Override
    public MvpPresenter createPresenter() {
        return providePresenter();
    }

    public static LiveDetailFrm newInstance(String meetingId) {

        // The bundle is attached before the id is put into it; because it is the same object,
        // getArguments still returns the id.
        Bundle args = new Bundle();
        LiveDetailFrm fragment = new LiveDetailFrm();
        fragment.setArguments(args);
        args.putString("meetingId", meetingId);

        return fragment;
    }

    @Override
    protected void initData() {
        // The adapter must exist before loadAsrResults, because its callback calls setNewData on
        // it.
        initAdapter();
        if (getArguments() != null) {
            meetingId = getArguments().getString("meetingId");
            // Requests page 1 with 10 rows per page, passing an empty string and false as the
            // remaining arguments.
            loadAsrResults(meetingId);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.frm_live_detail;
    }

    @OnClick(R.id.tvMore)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvMore:
                // Only posts a BusEvent with both values set to 1; what happens next depends on
                // the event's subscribers.
                postEvent(new BusEvent(1, 1));
                break;
            default:
                break;
        }
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Every row uses the item_text layout; the empty-view hook does nothing and the
        // layout-params hook returns null.
        adapter = new BaseLceAdapter<AiBean.AiDetailBean, BaseViewHolder>(R.layout.item_text) {

            @Override
            protected void convert(BaseViewHolder helper, AiBean.AiDetailBean item) {
                convertItem(helper, item);
            }

            @Override
            public void initEmptyViews(TextView tvHeader, TextView tvTime) {
            }

            @Override
            protected ViewGroup.LayoutParams createLayoutParams() {
                return null;
            }

        };
        recyclerView.setAdapter(adapter);

    }

    protected void convertItem(BaseViewHolder helper, AiBean.AiDetailBean item) {
        TextView tvTime = helper.getView(R.id.tvTime);
        LinearLayout llSwitch = helper.getView(R.id.llSwitch);
        TextView tvContent = helper.getView(R.id.tvContent);

        // The switch row is hidden in every item; each row shows only the recognised text and the
        // sentence start time.
        llSwitch.setVisibility(View.GONE);
        tvContent.setText(item.asrResult);
        tvTime.setText(item.getSentenceBeginTime());

    }

    public void setMeetingDetail(MeetingDetail meetingDetail) {
        this.meetingDetail = meetingDetail;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // A detail set from outside is shown without any network call.
        if (meetingDetail != null) {
            tvMeetingTitle1.setText(meetingDetail.title);
            tvCustomerContent.setText(meetingDetail.honouredGuest);
            tvMeetContent.setText(meetingDetail.meetingDesc);
            tvMeetingTag.setText("会议室号 " + meetingDetail.roomNumber);
            tvState.setText(dateFormat.format(new Date(meetingDetail.startTime)));

        }else{
            if (getArguments() != null) {
                // If there are no arguments, meetingId keeps its earlier value, which is null if
                // initData never set it.
                meetingId = getArguments().getString("meetingId");
            }

            loadMeetingDetail();

        }
    }

    void loadAsrResults(String meetingId) {
        Api.getInstanceService().getAsrResultPage(meetingId, 1, 10, "", false).enqueue(new BaseCallback<AiBean.AsrResultPageBean>() {
            @Override
            public void onSuccess(Call<AiBean.AsrResultPageBean> call, AiBean.AsrResultPageBean response) {
                // A null or empty list hides the mf container, and at least one result shows it.
                asrResults = response.list;
                adapter.setNewData(asrResults);

                if (asrResults == null || asrResults.size() == 0) {
                    mf.setVisibility(View.GONE);
                } else {
                    mf.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @org.jetbrains.annotations.NotNull
    public LifecyclePresenter<MvpView> providePresenter() {
        // Returns a plain LifecyclePresenter, since the fragment does its own loading through Api.
        return new LifecyclePresenter<>();
    }
    void loadMeetingDetail(){
        Api.getInstanceService().getMeeting(meetingId).enqueue(new BaseCallback<MeetingDetail>() {
            @Override
            public void onSuccess(Call<MeetingDetail> call, MeetingDetail response) {
                // A null body leaves the views unchanged; a non-null body is cached in
                // meetingDetail so later visible calls skip the fetch.
                if(response!=null){
                    meetingDetail = response;
                    tvMeetingTitle1.setText(meetingDetail.title);
                    tvCustomerContent.setText(meetingDetail.honouredGuest);
                    tvMeetContent.setText(meetingDetail.meetingDesc);
                    tvMeetingTag.setText("会议室号 " + meetingDetail.roomNumber);
                    tvState.setText(dateFormat.format(new Date(meetingDetail.startTime)));
                }
            }

            @Override
            public void onFailure(Call<MeetingDetail> call, Throwable t) {
                // Failure handling is left to BaseCallback.
                super.onFailure(call, t);
            }
        });
    }
}
