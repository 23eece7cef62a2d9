package cn.solleza.dmfinance.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Loads the next page of trades when the list is pulled up at its end. */
class TradeListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final TradeListActivity activity;

    TradeListRefreshListener(TradeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the load starts, so the load asks for the next page (1
        // becomes 2).
        activity.pageNo++;
        activity.loadTradeList();
    }
}
