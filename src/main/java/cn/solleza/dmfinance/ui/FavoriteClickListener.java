package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.bean.FavoriteProduct;

/** A favourite of the home: opens the fund's page. */
class FavoriteClickListener implements View.OnClickListener {
    private final FinanceFragment fragment;
    private final FavoriteProduct item;

    FavoriteClickListener(FinanceFragment fragment, FavoriteProduct item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The name is free text and is encoded so a '&' or '=' in it cannot split the query. The
        // product code is appended as it is.
        Navigator.getInstance().open(fragment.getActivity(), "dmlife://financeProductDescription?productCode=" + item.getProductCode()
                + "&fundName=" + Uri.encode(item.getProductName()) + "&accountType=2");
    }
}
