/*
 * Supplies ListAct with generated pages of BannerBean through the paging flow of
 * BasePagedPresenter. loadPage builds the items in memory and passes them to the attached view
 * with the refresh flag.
 */
package com.ellafen.zhengtong.ui.actlist;

import com.ellafen.zhengtong.base.BaseListMvpView;
import com.ellafen.zhengtong.base.BasePagedPresenter;
import com.ellafen.zhengtong.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class ListPresenter extends BasePagedPresenter<BaseListMvpView<BannerBean>> {

    /**
     * The screen passed in is stored here, but loadPage sends results through getView() instead.
     */
    private ListMvpView view;

    public ListPresenter(ListMvpView view) {
        this.view = view;
    }

    @Override
    protected void loadPage(int pageIndex, int pageSize, boolean refresh) {
        List<BannerBean> data = new ArrayList<>();
        // Page 2 yields five items and every other page yields ten. Page 1 gives pictures "0--"
        // through "9--".
        if(pageIndex ==2){
            for (int i=0;i<5;i++){
                data.add(new BannerBean(i+"--"));
            }
        }else {
            for (int i=0;i<10;i++){
                data.add(new BannerBean(i+"--"));
            }
        }
        // getView() may be null once the view is detached, and the page is then dropped.
        if (this.getView() != null) {
            this.getView().showList(data, refresh);
        }
    }
}
