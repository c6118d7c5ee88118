package com.ellafen.zhengtong.base;

/**
 * 分页列表RecyclerView的基类 presenter
 *
 * @param <V> 实现 ListMvpView<M> 即显示列表 (需要回调的方法 ) 的view
 */
public abstract class BasePagedPresenter<V extends ListMvpView> extends LifecyclePresenter<V> {
    private int pageNumber;
    private int pageSize;

    /**
     * Refresh resets to page 1, otherwise advances; two load-mores after a refresh request page 3.
     */
    void requestData(boolean refresh) {
        if (refresh) {
            pageNumber = 1;
        } else {
            pageNumber += 1;
        }
        pageSize = 10;
        // With paging off only page 1 loads, and later requests get showList(null, false).
        if (isPagingEnabled() || pageNumber == 1)
            loadPage(pageNumber, pageSize, refresh);
        else
            if (getView() != null)
                getView().showList(null, false);
    }

    /**
     * 是否支持分页加载
     */
    protected boolean isPagingEnabled() {
        return true;
    }

    /**
     * 加载分页数据
     *
     * @param pageNumber
     * @param pageSize
     * @param refresh    是否为刷新
     */
    protected abstract void loadPage(int pageNumber, int pageSize, boolean refresh);
}
