package cn.solleza.dmfinance.ui;

import android.widget.Toast;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.bean.TradeRecord;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

/** Receives the trades of an incomplete portfolio ({"trades": [...]}) and shows them. */
class TradeListCallback extends CjjHttpCallback<JSONObject> {
    private final NotCompletePortfolioDetailActivity activity;

    TradeListCallback(NotCompletePortfolioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        activity.trades = new Gson().fromJson(data.optJSONArray("trades").toString(), new TypeToken<java.util.List<TradeRecord>>() {
        }.getType());
        activity.renderTrades();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
