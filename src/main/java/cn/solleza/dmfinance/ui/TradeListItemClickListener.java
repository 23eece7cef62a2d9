package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.data.model.TradeSummary;

import org.apache.commons.lang3.StringUtils;

/** Opens the detail of the trade that was tapped. */
class TradeListItemClickListener implements AdapterView.OnItemClickListener {
    private final TradeListActivity activity;

    TradeListItemClickListener(TradeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken through the parent, so list header rows are accounted for; anything
        // that is not a trade is ignored.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof TradeSummary)) {
            return;
        }
        TradeSummary trade = (TradeSummary) item;
        // txId goes in as is. fundCode and accountType become empty when null. productType and
        // portfolioId are added only when non-empty.
        Uri.Builder uri = Uri.parse("dmlife://tradeDetail").buildUpon()
                .appendQueryParameter("txId", trade.getTxId())
                .appendQueryParameter("fundCode", StringUtils.defaultString(trade.getFundCode()))
                .appendQueryParameter("accountType", StringUtils.defaultString(trade.getAccountType()));
        if (StringUtils.isNotEmpty(trade.getProductType())) uri.appendQueryParameter("productType", trade.getProductType());
        if (StringUtils.isNotEmpty(trade.getPortfolioId())) uri.appendQueryParameter("portfolioId", trade.getPortfolioId());
        Navigator.getInstance().open(activity, uri.build().toString());
    }
}
