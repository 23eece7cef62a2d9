package cn.solleza.dmfinance.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Loads the next page of incomplete portfolios when the list is pulled up at its end. */
class PortfolioRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final NotCompletePortfolioListActivity activity;

    PortfolioRefreshListener(NotCompletePortfolioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down has nothing to refresh, so it ends at once.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The indicator is ended by NotCompletePortfolioCallback when the page arrives or fails.
        activity.requestNextPage();
    }
}
