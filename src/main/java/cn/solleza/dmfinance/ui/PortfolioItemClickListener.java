package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.data.model.NotCompletePortfolioItem;
import cn.solleza.projectfoundation.data.model.PortfolioTrade;

import org.apache.commons.lang3.StringUtils;

/**
 * Opens a portfolio's part: in the incomplete-portfolio list, the tapped portfolio's trades; in a
 * portfolio trade's detail, the tapped fund trade's detail.
 */
class PortfolioItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Each instance uses one set of fields. The list constructor serves onItemClick and the detail
     * constructor serves onClick; the other fields stay null.
     */
    private NotCompletePortfolioListActivity listActivity;
    private TradeDetailActivity detailActivity;
    private PortfolioTrade portfolioTrade;

    PortfolioItemClickListener(NotCompletePortfolioListActivity activity) {
        this.listActivity = activity;
    }

    PortfolioItemClickListener(TradeDetailActivity activity, PortfolioTrade portfolioTrade) {
        this.detailActivity = activity;
        this.portfolioTrade = portfolioTrade;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition allows for header rows such as the pull indicator, so position is not
        // a direct index into the adapter's items.
        Object item = parent.getItemAtPosition(position);
        // Header rows and any other item type are ignored.
        if (!(item instanceof NotCompletePortfolioItem)) {
            return;
        }
        NotCompletePortfolioItem portfolio = (NotCompletePortfolioItem) item;
        // The detail screen is started with an explicit intent that carries the link as its data,
        // instead of going through Navigator.
        Intent intent = new Intent(listActivity, NotCompletePortfolioDetailActivity.class);
        intent.setData(Uri.parse("dmlife://notCompletePortfolioDetail").buildUpon()
                .appendQueryParameter("portfolioId", portfolio.getPortfolioId())
                .appendQueryParameter("portfolioName", StringUtils.defaultString(portfolio.getPortfolioName())).build());
        listActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A null fund code becomes "". txId is passed as it is.
        Navigator.getInstance().open(detailActivity, Uri.parse("dmlife://tradeDetail").buildUpon()
                .appendQueryParameter("txId", portfolioTrade.getTxId())
                .appendQueryParameter("fundCode", StringUtils.defaultString(portfolioTrade.getFundCode())).build().toString());
    }
}
