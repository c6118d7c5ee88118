/*
 * Tells the adapter library's load-more footer which layout to inflate and which child views
 * inside it stand for the loading, failed and finished states.
 */
package com.ellafen.zhengtong.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ellafen.zhengtong.R;

/**
 * Load-more footer of the list adapters, from view_load_more.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        // The three ids returned below are looked up inside this layout, so they must all exist in
        // it.
        return R.layout.view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
