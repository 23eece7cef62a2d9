package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.bean.HomeProductItem;

/** The money-products block's title: opens the current (money) products. */
class RedBannerClickListener implements View.OnClickListener {
    private final FinanceFragment fragment;
    private final HomeProductItem item;

    RedBannerClickListener(FinanceFragment fragment, HomeProductItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The item's fund type selects which current products open; getActivity() must not be
        // null, so the fragment has to be attached.
        Navigator.getInstance().open(fragment.getActivity(), "dmlife://currentProducts?fundttType=" + item.getFundttType());
    }
}
