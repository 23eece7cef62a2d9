package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.bean.HomeProductItem;

import java.util.ArrayList;

/** A product of the home: opens its page, with the tips shown the first time. */
class ProductContentClickListener implements View.OnClickListener {
    private final FinanceFragment fragment;
    private final HomeProductItem item;

    ProductContentClickListener(FinanceFragment fragment, HomeProductItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList so it can go into the bundle as a Serializable.
        bundle.putSerializable("recommendDesc", new ArrayList<>(fragment.createTipList()));
        // isMoney is "true" only for type "001"; a null type gives "false".
        Navigator.getInstance().open(fragment.getActivity(), "dmlife://financeProductDescription?productCode=" + item.getProductCode()
                + "&fundName=" + Uri.encode(item.getProductName()) + "&accountType=1&isMoney=" + "001".equals(item.getType())
                + "&showFinanceTips=true", bundle);
    }
}
