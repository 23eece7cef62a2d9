package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.bean.FundTopicItem;

/**
 * A hot topic: opens its funds. The topic screen reads the code under the blank query key, so the
 * link carries it as "?=code".
 */
class TopicFrameClickListener implements View.OnClickListener {
    private final FundTopicsActivity activity;
    private final FundTopicItem item;

    TopicFrameClickListener(FundTopicsActivity activity, FundTopicItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The topic code is the value of a query parameter with an empty name.
        Navigator.getInstance().open(activity, "dmlife://fundTopicDetail?=" + item.getTopicCode());
    }
}
