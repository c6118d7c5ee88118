/*
 * Fragment that holds an auto-playing LMBanners carousel of four empty BannerBean entries, drawn
 * through BrandBannerAdapter. initData sizes and configures the carousel, commits the settings and
 * then attaches the adapter with the list; tapping a page only shows its position as a toast. The
 * presenter is a plain HomeBasePresenter, and nothing here calls it.
 */
package com.ellafen.zhengtong.ui.home;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ellafen.banner.LMBanners;
import com.ellafen.banner.transformer.TransitionEffect;
import com.ellafen.banner.util.DensityUtils;
import com.ellafen.common.utils.CommonInit;
import com.ellafen.common.widget.ToastUtils;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpFragment;
import com.ellafen.zhengtong.bean.BannerBean;
import com.ellafen.zhengtong.ui.brand.BrandBannerAdapter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HomeFrm extends BaseMvpFragment implements MvpView {
    @BindView(R.id.banners)
    LMBanners mLBanners;
    /**
     * initData appends to this list without clearing it, so each call adds four more entries.
     */
    private List<BannerBean> bannerList = new ArrayList<>();


    @NonNull
    @Override
    protected int getLayoutId() {
        return R.layout.frm_home;
    }

    @Override
    protected void initData() {
        // Four entries, none of them carrying data.
        for (int i = 0; i < 4; i++) {
            bannerList.add(new BannerBean());
        }
        // Full width and 158 dp tall, with the height converted to pixels for the screen density.
        mLBanners.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(CommonInit.getContext(), 158)));
        mLBanners.setAutoPlay(true);
        mLBanners.setScrollDurtion(1000);//设置LMBanners的滚动时间即速度
        mLBanners.setIndicatorBottomPadding(5);//设置指示器距离底部的距离
        mLBanners.setHoriZontalTransitionEffect(TransitionEffect.Default);
        mLBanners.setDurtion(5000);//设置自动轮播的时间
        mLBanners.setIndicatorPosition(LMBanners.IndicatorPosition.BOTTOM_MID);//设置指示器方位
        // The settings above are committed here, before the adapter and data are attached.
        mLBanners.applySettings();
        BrandBannerAdapter adapter = new BrandBannerAdapter();
        mLBanners.setAdapter(adapter, bannerList);
        if (bannerList != null) {
            // The listener is set after setAdapter and shows the position value as text.
            adapter.setListener(new BrandBannerAdapter.OnBannerClickListener() {
                @Override
                public void onItemClick(int position) {
                    ToastUtils.show(position+"");
                }
            });
        }
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Builds a new HomeBasePresenter on each call.
     */
    public HomeBasePresenter newPresenter() {
        return new HomeBasePresenter();
    }
}
