package cn.solleza.dmfinance.ui;

import android.view.View;
import android.widget.Toast;

import cn.solleza.foundation.util.MoneyUtils;
import cn.solleza.projectfoundation.config.ApiUrls;

import com.solleza.dmfinance.R;

import java.util.HashMap;
import java.util.Map;

/** Checks the amount to redeem from a portfolio and starts the redeem. */
class RedeemSubmitListener implements View.OnClickListener {
    private final PortfolioRedeemActivity activity;

    RedeemSubmitListener(PortfolioRedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without the portfolio's redeem info there are no limits, so the tap is ignored.
        if (activity.redeemInfo == null) {
            return;
        }
        // Blank or unparseable input stays 0 and fails the check below.
        double amount = 0;
        try {
            amount = Double.parseDouble(activity.amountInput.getText().toString());
        } catch (NumberFormatException ignored) {
        }
        // One toast covers all three failures. Example: minimum 100, available 500; inputs of 0,
        // 50 or 600 all show it.
        if (amount <= 0 || amount < activity.redeemInfo.getMinRedeemAmount() || amount > activity.redeemInfo.getAvailableAmount()) {
            Toast.makeText(activity, activity.getString(R.string.min_max_redeem).replace("{$1}", MoneyUtils.formatMoney(activity.redeemInfo.getMinRedeemAmount(), 2)), Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> query = new HashMap<String, String>();
        query.put("portfolioId", activity.portfolioId);
        Map<String, String> redeem = new HashMap<String, String>();
        redeem.put("portfolioId", activity.portfolioId);
        // The amount is sent as the typed text.
        redeem.put("amount", activity.amountInput.getText().toString());
        TradeSmsStarter.start(activity, "redeem", ApiUrls.REDEEM_URL, query, redeem);
    }
}
