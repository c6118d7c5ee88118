/*
 * Loads a meeting's participant list into a ListMvpView through the paging base class, and needs
 * setMeetingId before any load does anything.
 */
package com.ellafen.zhengtong.ui.audio_live;

import android.text.TextUtils;

import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.BasePagedPresenter;
import com.ellafen.zhengtong.base.ListMvpView;
import com.ellafen.zhengtong.bean.LiveUserBean;

import java.util.List;

import retrofit2.Call;

/**
 * 直播用户列表
 */
public class AudioLiveUsersPresenter extends BasePagedPresenter<ListMvpView> {
    private String meetingId;

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    // 一次获取全部成员，不做真正分页
    @Override
    protected void loadPage(int page, int num, final boolean refresh) {
        // A null or empty meeting id means no request and no view update at all.
        if(!TextUtils.isEmpty(meetingId)){
            Api.getInstanceNullService().getParticipants(meetingId).enqueue(new BaseCallback<List<LiveUserBean>>() {
                @Override
                public void onSuccess(Call<List<LiveUserBean>> call, List<LiveUserBean> response) {
                    if(getAttachedView()!=null){
                        // page and num are ignored; refresh is forwarded unchanged to showList.
                        getAttachedView().showList(response, refresh);
                    }
                }
            });
        }
    }


}
