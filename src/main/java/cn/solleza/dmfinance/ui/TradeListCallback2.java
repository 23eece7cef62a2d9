package cn.solleza.dmfinance.ui;

import android.view.View;
import android.widget.Toast;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.data.model.TradeSummary;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONObject;

/** Receives one page of trades ({"trades": [...], "hasMore": bool}) and adds it to the list. */
class TradeListCallback2 extends CjjHttpCallback<JSONObject> {
    private final TradeListActivity activity;

    TradeListCallback2(TradeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        activity.tradeListView.onRefreshComplete();
        // The "trades" array of this page becomes the list of summaries.
        List<TradeSummary> page = new Gson().fromJson(data.optJSONArray("trades").toString(), new TypeToken<List<TradeSummary>>() {
        }.getType());
        // Page 1 replaces the list; later pages append to it.
        if (activity.pageNo == 1) {
            activity.trades.clear();
        }
        activity.trades.addAll(page);
        activity.tradeAdapter.notifyDataSetChanged();
        // The empty view follows the whole list, not just this page.
        activity.emptyView.setVisibility(activity.trades.isEmpty() ? View.VISIBLE : View.GONE);
        // Pull-up stays enabled only while hasMore is true; a missing flag counts as false.
        activity.tradeListView.setMode(data.optBoolean("hasMore") ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        activity.tradeListView.onRefreshComplete();
        // A failed page rolls pageNo back so the next pull asks for the same page. Page 1 stays 1.
        if (activity.pageNo > 1) activity.pageNo--;
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
