package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.bean.FundTopicItem;

/** A hot topic's leading fund: opens the fund's page. */
class TopicProductClickListener implements View.OnClickListener {
    private final FundTopicsActivity activity;
    private final FundTopicItem item;

    TopicProductClickListener(FundTopicsActivity activity, FundTopicItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Only the fund name is encoded, since it may hold spaces or non-ASCII text. accountType
        // is fixed at "2" for these funds.
        Navigator.getInstance().open(activity, "dmlife://financeProductDescription?productCode=" + item.getProductCode()
                + "&fundName=" + Uri.encode(item.getProductName()) + "&accountType=2");
    }
}
