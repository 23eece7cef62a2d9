package cn.solleza.dmfinance.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.projectfoundation.model.bean.ProductListData;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** A page of current products: the first page replaces the list, later ones are added to it. */
class ProductsLoadCallback extends CjjHttpCallback<ProductListData> {
    private final CurrentProductsActivity activity;

    ProductsLoadCallback(CurrentProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ProductListData data) {
        // Page 1 clears the list before adding. pageNo is read when the answer arrives, so it must
        // still hold the requested page then.
        if (activity.pageNo == 1) {
            activity.productData.getProducts().clear();
        }
        // A page without products keeps the list as it is.
        if (data.getProducts() != null) {
            activity.productData.getProducts().addAll(data.getProducts());
        }
        activity.productAdapter.notifyDataSetChanged();
        // While more pages exist, pulling from the end loads the next one. Otherwise only pulling
        // from the start is allowed.
        activity.productListView.setMode(data.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onAfter(int id) {
        // Both the indicator and the loading dialog are closed here, whatever the outcome of the
        // request.
        activity.productListView.onRefreshComplete();
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
