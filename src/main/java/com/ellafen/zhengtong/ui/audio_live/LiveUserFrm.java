/*
 * Lists a meeting's participants, loaded by AudioLiveUsersPresenter, and filters them locally by a
 * search keyword. showList keeps the full result in users and then calls filterUsers. filterUsers
 * gives the adapter either that full list or a matching subset. Each edit of the search box
 * updates the keyword and filters again. initData reads meetingId and the current user's id from
 * the arguments and passes the meeting id to the presenter.
 */
package com.ellafen.zhengtong.ui.audio_live;

import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseListFragment;
import com.ellafen.zhengtong.base.ListMvpView;
import com.ellafen.zhengtong.bean.LiveUserBean;
import com.ellafen.zhengtong.event.BusEvent;
import com.ellafen.zhengtong.utils.ImageLoader;
import com.ellafen.zhengtong.utils.KeyValueViewHolder;
import com.ellafen.zhengtong.utils.KeyboardWatcher;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public class LiveUserFrm extends BaseListFragment {

    private String meetingId;
    /**
     * Compared with each row's userId to mark the current user's own row.
     */
    private String userId;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    /**
     * The full, unfiltered result; while a keyword is set, the adapter holds only a subset of it.
     */
    private List<LiveUserBean> users = new ArrayList();
    /**
     * Null until the first text change; null is treated as an empty keyword.
     */
    private String searchKeyword;


    @Override
    protected void convertItem(KeyValueViewHolder helper, Object item) {
        // Every adapter item is assumed to be a LiveUserBean.
        convertUser(helper, (LiveUserBean) item);
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public MvpPresenter createPresenter() {
        return providePresenter();
    }

    @Override
    protected void onItemClicked(View view, Object item) {
        onUserClick(view, (LiveUserBean) item);
    }

    public static LiveUserFrm newInstance(String meetingId, String userId) {

        Bundle args = new Bundle();
        LiveUserFrm fragment = new LiveUserFrm();
        args.putString("meetingId", meetingId);
        // The keys "meetingId" and "mUserId" must match the ones read in initData.
        args.putString("mUserId", userId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.frm_live_user;
    }

    @NonNull
    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void initData() {
        super.initData();
        // Without arguments the presenter never receives a meeting id.
        if (getArguments() != null) {
            meetingId = getArguments().getString("meetingId");
            userId = getArguments().getString("mUserId");
            ((AudioLiveUsersPresenter) getPresenter()).setMeetingId(meetingId);
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole text: an empty keyword hides the clear icon and shows the full
                // list, and any other keyword shows the icon and filters.
                searchKeyword = etSearch.getText().toString();
                if (TextUtils.isEmpty(searchKeyword)) {
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }

                filterUsers();

            }
        });
        // Showing the keyboard posts BusEvent(4); hiding it does nothing.
        KeyboardWatcher.attach(getActivity(), new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                postEvent(new BusEvent(4));
            }

            @Override
            public void onKeyboardHidden(int height) {

            }
        });

    }

    @OnClick({R.id.ivDelete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDelete:
                // Clearing the text fires afterTextChanged, which hides ivDelete and restores the
                // full list.
                etSearch.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_live_user;
    }

    @Override
    protected void bindEmptyView(TextView textView) {

    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // The whole list arrives in one response, so loading more is disabled.
        return false;
    }

    protected void convertUser(KeyValueViewHolder helper, LiveUserBean item) {
        View viewLine = helper.getView(R.id.viewLine);
        ImageView ivHead = helper.getView(R.id.ivHead);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvRole = helper.getView(R.id.tvRole);
        ImageView ivSound = helper.getView(R.id.ivSound);

        ImageLoader.loadImageWithPlaceholder(ivHead, item.avatar, R.mipmap.icon_header_holder, getContext());
        tvName.setText(item.userName);

        String attendType = item.getAttendType();
        // The current user's row gets a fixed suffix after the attend type.
        if (item.userId.equals(userId)) {
            tvRole.setText(attendType + "｜我");
        } else {
            tvRole.setText(attendType);
        }
        //region 设置已经设置禁麦。
        if (item.attended) {
            ivSound.setEnabled(!item.muteStatus);//启用，禁用图标做了处理，这样做方便。
        } else {
            // A participant who has not attended always gets a disabled icon, whatever muteStatus
            // holds.
            ivSound.setEnabled(false);
        }
        //endregion
        viewLine.setVisibility(helper.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isLoadMoreEndVisible() {
        return false;
    }

    protected void onUserClick(View view, LiveUserBean user) {

    }

    public void refreshUsers() {
        // Shows the loading state only after the adapter exists.
        if (getAdapter() != null) {
            ((ListMvpView) getMvpView()).showLoading(true);
        }

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Reloads each time the fragment becomes visible while the list is still empty.
        if (getAdapter() != null && getAdapter().getData().size() == 0) {
            ((ListMvpView) getMvpView()).showLoading(true);
        }
    }

    @Override
    public void showList(List list, boolean fromPullRefresh) {
        super.showList(list, fromPullRefresh);

        // The content of users is replaced, so a keyword that is still set is applied to the new
        // data.
        if (users.size() > 0) {
            users.clear();
        }
        users.addAll(list);
        filterUsers();
    }

    private void filterUsers() {
        //region 判断搜索关键字
        if (users.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(searchKeyword)) {
            // An empty keyword passes the users list itself to the adapter.
            getAdapter().setNewData(users);
        } else {
            List<LiveUserBean> tempUser = new ArrayList();
            for (LiveUserBean item : users) {
                // Matches a case-sensitive substring of the name or phone. Of the matches, only
                // attended users are kept; for example, keyword "13" matching three phones, two of
                // them attended, shows two rows.
                if (item.userName.contains(searchKeyword) || item.userPhone.contains(searchKeyword)) {
                    if (item.attended) {
                        tempUser.add(item);
                    }

                }
            }

            getAdapter().setNewData(tempUser);
        }
        //endregion
    }

    @org.jetbrains.annotations.NotNull
    public AudioLiveUsersPresenter providePresenter() {
        return new AudioLiveUsersPresenter();
    }
}
