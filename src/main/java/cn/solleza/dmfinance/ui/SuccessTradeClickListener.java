package cn.solleza.dmfinance.ui;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.data.model.PortfolioTrade;

/** Opens the detail of one fund trade listed on a trade result screen (failed, processing or done group). */
public class SuccessTradeClickListener implements View.OnClickListener {
    private final Activity activity;
    private final PortfolioTrade trade;

    public SuccessTradeClickListener(Activity activity, PortfolioTrade trade) {
        this.activity = activity;
        this.trade = trade;
    }

    @Override
    public void onClick(View v) {
        // accountType and portfolioId are copied from this result screen's own link, only when
        // present.
        Uri data = activity.getIntent().getData();
        // txId and fundCode always go in, converted to strings.
        Uri.Builder link = Uri.parse("dmlife://tradeDetail").buildUpon()
                .appendQueryParameter("txId", String.valueOf(trade.getTxId()))
                .appendQueryParameter("fundCode", String.valueOf(trade.getFundCode()));
        if (data != null && data.getQueryParameter("accountType") != null) {
            link.appendQueryParameter("accountType", data.getQueryParameter("accountType"));
        }
        if (data != null && data.getQueryParameter("portfolioId") != null) {
            link.appendQueryParameter("portfolioId", data.getQueryParameter("portfolioId"));
        }
        Navigator.getInstance().open(activity, link.build().toString());
    }
}
