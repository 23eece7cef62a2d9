package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.data.model.FundProduct;

/** A top fund of the topics page: opens the fund's page. */
class FavoriteItemClickListener implements View.OnClickListener {
    private final FundTopicsActivity activity;
    private final FundProduct fund;

    FavoriteItemClickListener(FundTopicsActivity activity, FundProduct fund) {
        this.activity = activity;
        this.fund = fund;
    }

    @Override
    public void onClick(View v) {
        // The fund code goes into the productCode parameter. The name is encoded because it is
        // free text and could otherwise split the query.
        Navigator.getInstance().open(activity, "dmlife://financeProductDescription?productCode=" + fund.getFundCode()
                + "&fundName=" + Uri.encode(fund.getProductName()) + "&accountType=2");
    }
}
