package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.projectfoundation.data.model.FundProduct;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

import org.json.JSONObject;

/** A page of a topic's funds ({topicName, products, hasMore}): added to the list. */
class TopicDetailCallback extends CjjHttpCallback<JSONObject> {
    private final FundTopicDetailActivity activity;

    TopicDetailCallback(FundTopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        // The title changes only when the key is present; a page without it keeps the current
        // title.
        if (data.has("topicName")) {
            activity.setTitle(data.optString("topicName"));
        }
        // A missing "products" array becomes the text "null", which Gson reads as null, so nothing
        // is added.
        List<FundProduct> page = new Gson().fromJson(String.valueOf(data.optJSONArray("products")), new TypeToken<List<FundProduct>>() {
        }.getType());
        if (page != null) {
            activity.products.addAll(page);
        }
        activity.adapter.notifyDataSetChanged();
        // Pull-up stays enabled only while hasMore is true; a missing flag counts as false.
        activity.listView.setMode(data.optBoolean("hasMore") ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
        // The placeholder shows when the list is still empty after this page.
        if (activity.placeholderView != null) {
            activity.placeholderView.setVisibility(activity.products.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAfter(int id) {
        // Ends the pull spinner and any showing loading dialog, whatever the outcome.
        activity.listView.onRefreshComplete();
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
