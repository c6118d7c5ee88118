/*
 * Titles the screen from the "type" extra and places one MyMeetingFrm for that type in the
 * container.
 */
package com.ellafen.zhengtong.ui.mine.my_meeting;

import android.support.annotation.NonNull;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct;
import com.ellafen.zhengtong.base.LifecyclePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * 我的会议: hosts MyMeetingFrm. Extra "type": 0 (default) lists ongoing and upcoming meetings,
 * 1 the finished ones.
 */
public class MyMeetingAct extends BaseMvpAct {

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new LifecyclePresenter<MvpView>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_meeting;
    }

    @Override
    protected void initViews() {
        // Any value other than 0 selects the history title.
        int type = getIntent().getIntExtra("type", 0);
        titleView.setTitle(type == 0 ? "我的会议" : "历史会议");
        // Adding is skipped when a MyMeetingFrm is already found, such as one restored after
        // recreation, so no second copy stacks up.
        if (findFragment(MyMeetingFrm.class) == null) {
            replaceRootFragment(R.id.flContainer, MyMeetingFrm.newInstance(type));
        }
    }
}
