/*
 * Builds each page of a banner carousel from a BannerBean. It loads the bean's picture into an
 * image and reports taps on the page by its position to an optional listener.
 */
package com.ellafen.zhengtong.ui.brand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellafen.banner.LMBanners;
import com.ellafen.banner.adapter.BannerAdapter;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.bean.BannerBean;
import com.ellafen.zhengtong.utils.ImageLoader;

public class BrandBannerAdapter implements BannerAdapter<BannerBean> {
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnBannerClickListener listener;

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(LMBanners banners, Context context, final int position, BannerBean bannerBean) {
        // With a null parent, the inflated root gets no layout params from a container.
        View view = LayoutInflater.from(context).inflate(R.layout.brand_banners, null);
        ImageView imageView = view.findViewById(R.id.iv_icon);
        ImageLoader.loadDesignerImage(imageView,bannerBean.picture);
        RelativeLayout relativeLayout = view.findViewById(R.id.banners);
        // The click handler keeps the position this page was built for, and reports it only if a
        // listener is set when the tap happens.
        relativeLayout.setOnClickListener(v -> {
            if(listener!=null){
                listener.onItemClick(position);
            }
        });
        return view;
    }

    public interface OnBannerClickListener {
        void onItemClick(int position);
    }
}
