package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.bean.HomeProductItem;

/** The funds block's title: opens the fund topics. */
class BlueBannerClickListener implements View.OnClickListener {
    private final FinanceFragment fragment;
    private final HomeProductItem item;

    BlueBannerClickListener(FinanceFragment fragment, HomeProductItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The fund type is added to the link as is, without URL encoding. A null type would appear
        // as "null".
        Navigator.getInstance().open(fragment.getActivity(), "dmlife://fundTopics?fundttType=" + item.getFundttType());
    }
}
