package cn.solleza.dmfinance.ui;

import android.widget.Toast;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.data.model.TradeDetail;

import com.squareup.okhttp.Request;

/** Receives one trade's detail and shows it. */
class TradeDetailCallback extends CjjHttpCallback<TradeDetail> {
    private final TradeDetailActivity activity;

    TradeDetailCallback(TradeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(TradeDetail detail) {
        // The dialog may be null. It is dismissed before the detail shows.
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        activity.showTradeDetail(detail);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        // The toast shows the server's error message.
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
