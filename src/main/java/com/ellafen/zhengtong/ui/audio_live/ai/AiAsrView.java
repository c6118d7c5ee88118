/*
 * Callbacks a presenter uses to show ASR data: a running total, single items pushed over a socket,
 * and pages that replace or extend the list.
 */
package com.ellafen.zhengtong.ui.audio_live.ai;

import com.ellafen.zhengtong.bean.AiBean;
import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

public interface AiAsrView extends MvpView {
    void showTotal(int total);

    /**
     * 显示详情 数据来自WebSocket
     */
    void showDetail(AiBean.AiDetailBean aiBean);

    /**
     * 显示分页数据（刷新）
     */
    void showPage(List<AiBean.AiDetailBean> list, boolean refresh);

    /**
     * 显示分页数据（加载更多）
     */
    void appendPage(List<AiBean.AiDetailBean> list, boolean isRefresh);
}
