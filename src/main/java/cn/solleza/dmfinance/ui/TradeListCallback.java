package cn.solleza.dmfinance.ui;

import android.widget.Toast;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.data.model.NotCompletePortfolio;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

/** Receives the trades of an incomplete portfolio and the amount it still lacks ({"trades": [...], "portfolioAmount"}) and shows them. */
class TradeListCallback extends CjjHttpCallback<JSONObject> {
    private final NotCompletePortfolioDetailActivity activity;

    TradeListCallback(NotCompletePortfolioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        // The dialog is dismissed before rendering.
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        // The whole answer maps onto NotCompletePortfolio and replaces the previous one. Its
        // trades are taken before rendering.
        activity.notCompletePortfolio = new Gson().fromJson(data.toString(), NotCompletePortfolio.class);
        activity.trades = activity.notCompletePortfolio.getTrades();
        activity.renderTrades();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
