/*
 * Supplies in-memory pages of BannerBean for the list screen and hands each one straight to the
 * attached view, with no loading step.
 */
package com.ellafen.zhengtong.ui.frmlist;

import com.ellafen.zhengtong.base.BasePagedPresenter;
import com.ellafen.zhengtong.base.ListMvpView;
import com.ellafen.zhengtong.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class FrmlistPresenter extends BasePagedPresenter<ListMvpView> {
    private FrmlistView view;

    public FrmlistPresenter(FrmlistView view) {
        this.view = view;
    }

    @Override
    protected void loadPage(int index, int size, boolean overwriteList) {
        List<BannerBean> list = new ArrayList<BannerBean>();
        if (index == 2) {
            for (int i = 0; i < 5; i++) {
                list.add(new BannerBean(i + "--"));
            }
        } else {
            for (int i = 0; i < 10; i++) {
                list.add(new BannerBean(i + "--"));
            }
        }
        // The page is dropped when no view is attached.
        if (getView() != null) {
            getView().showList(list, overwriteList);
        }
    }
}
