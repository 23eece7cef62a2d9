package cn.solleza.dmfinance.ui;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling the fund topics down loads them again. */
class FundTopicsRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private final FundTopicsActivity activity;

    FundTopicsRefreshListener(FundTopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Reloads the whole topics page. Nothing here ends the pull indicator.
        activity.loadTopics();
    }
}
