package cn.solleza.dmfinance.ui;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling the finance home down loads it again. */
class HomeRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private final FinanceFragment fragment;

    HomeRefreshListener(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        fragment.loadHomeData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pulling up has nothing to load, so it ends at once; otherwise the indicator would keep
        // spinning.
        refreshView.onRefreshComplete();
    }
}
