package cn.solleza.dmfinance.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.projectfoundation.model.bean.FundTopicsData;

/** The fund topics' answer is drawn. */
class FundTopicsCallback extends CjjHttpCallback<FundTopicsData> {
    private final FundTopicsActivity activity;

    FundTopicsCallback(FundTopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(FundTopicsData data) {
        activity.renderTopics(data);
    }

    /**
     * No onError is overridden, so a failure draws nothing, and only this call stops the pull
     * indicator.
     */
    @Override
    public void onAfter(int id) {
        activity.scrollView.onRefreshComplete();
    }
}
