package cn.solleza.dmfinance.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling the current products down loads the first page again; pulling up loads the next one. */
class ProductsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final CurrentProductsActivity activity;

    ProductsRefreshListener(CurrentProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page numbers start at 1, so a pull down resets the page before loading and the list
        // begins again from the first page.
        activity.pageNo = 1;
        activity.loadProducts();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the load, so loadProducts asks for the page that pageNo
        // names.
        activity.pageNo++;
        activity.loadProducts();
    }
}
