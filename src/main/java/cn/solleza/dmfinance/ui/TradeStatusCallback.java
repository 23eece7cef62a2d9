package cn.solleza.dmfinance.ui;

import android.widget.TextView;

import com.google.gson.Gson;
import com.solleza.dmfinance.R;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.projectfoundation.data.model.TransactionResult;

/**
 * Answer to the trade status request of the purchase result screen: the trade's current status
 * text replaces the one shown, and an activity the trade takes part in is kept for sharing.
 */
public class TradeStatusCallback extends CjjHttpCallback<String> {
    private final FinanceTransactionSuccessActivity activity;

    public TradeStatusCallback(FinanceTransactionSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String data) {
        // Gson gives null for an empty body, and then nothing on screen is changed.
        TransactionResult result = new Gson().fromJson(data, TransactionResult.class);
        if (result == null) {
            return;
        }
        TextView status = (TextView) activity.infoContainer.findViewById(R.id.tradeStatus);
        // The status view may be missing from the info container. A missing status text keeps the
        // text already shown.
        if (status != null && result.getStatusText() != null) {
            status.setText(result.getStatusText());
        }
        // This is replaced even when null, so a trade without an activity clears one kept earlier.
        activity.pendingActivity = result.getPendingActivity();
    }
}
