package cn.solleza.dmfinance.ui;

import android.view.View;

/** The empty-list placeholder: tapping it loads the topic's funds again. */
class TopicDetailClickListener implements View.OnClickListener {
    private final FundTopicDetailActivity activity;

    TopicDetailClickListener(FundTopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Resets to page 1 and drops old items first, so the reload does not append to them.
        activity.pageNo = 1;
        activity.products.clear();
        activity.loadTopics();
    }
}
