package cn.solleza.dmfinance.ui;

import android.widget.Toast;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.data.model.NotCompletePortfolio;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.squareup.okhttp.Request;

/** Receives the next page of incomplete portfolios and adds it to the list. */
class NotCompletePortfolioCallback extends CjjHttpCallback<NotCompletePortfolio> {
    private final NotCompletePortfolioListActivity activity;

    NotCompletePortfolioCallback(NotCompletePortfolioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(NotCompletePortfolio page) {
        // The indicator is stopped first, whatever the page holds.
        activity.listView.onRefreshComplete();
        // Only the latest page object is kept. Its items build up in items.
        activity.notCompletePortfolio = page;
        // A page without portfolios adds nothing, but the list is still refreshed.
        if (page.getPortfolios() != null) {
            activity.items.addAll(page.getPortfolios());
        }
        activity.adapter.notifyDataSetChanged();
        // With no further pages, pulling is disabled in both directions.
        if (!page.hasMore()) {
            activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        activity.listView.onRefreshComplete();
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
