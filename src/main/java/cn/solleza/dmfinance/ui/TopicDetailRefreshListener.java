package cn.solleza.dmfinance.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling the topic's funds up loads the next page. */
class TopicDetailRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final FundTopicDetailActivity activity;

    TopicDetailRefreshListener(FundTopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number is advanced before the load that reads it.
        activity.pageNo++;
        activity.loadTopics();
    }
}
