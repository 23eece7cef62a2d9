package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.foundation.util.MoneyUtils;
import cn.solleza.projectfoundation.config.ApiUrls;

import com.solleza.dmfinance.R;

import java.util.HashMap;
import java.util.Map;

/** Checks the amount to redeem (between the minimum and the redeemable shares) and starts the redeem. */
class RedeemSubmitClickListener implements View.OnClickListener {
    private final RedeemActivity activity;

    RedeemSubmitClickListener(RedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both are needed for the limits below, so the tap does nothing until they load.
        if (activity.accountInfo == null || activity.fundInfoBean == null) {
            return;
        }
        // Blank or unparseable input stays 0 and gets the "please input" message instead of
        // throwing.
        double amount = 0;
        try {
            amount = Double.parseDouble(activity.amountInput.getText().toString());
        } catch (NumberFormatException ignored) {
        }
        String error = null;
        // The checks run in order (positive, at least the minimum, at most the redeemable shares),
        // and only the first failure shows. Example: minimum 100, redeemable 500, input 50 gives
        // the minimum message with "100.00".
        if (amount <= 0) {
            error = activity.getString(R.string.please_input_redeem_amount);
        } else if (amount < activity.minRedeemAmount()) {
            error = activity.getString(R.string.min_redeem_shares).replace("{$}", MoneyUtils.formatMoney(activity.minRedeemAmount(), 2));
        } else if (amount > activity.fundInfoBean.getRedeemableAmount()) {
            error = activity.getString(R.string.redeemable_shares).replace("{$}", MoneyUtils.formatMoney(activity.fundInfoBean.getRedeemableAmount(), 2));
        }
        if (error != null) {
            activity.errorMessageView.setText(error);
            activity.errorMessageView.setVisibility(View.VISIBLE);
            return;
        }
        // INVISIBLE rather than GONE keeps the layout from shifting when the error hides.
        activity.errorMessageView.setVisibility(View.INVISIBLE);
        // query passes missing fields as nulls. The redeem body defaults isFastRedeem to "0" and
        // leaves portfolioId out when it is null.
        Map<String, String> query = new HashMap<String, String>();
        query.put("accountType", activity.accountType);
        query.put("fundttType", activity.fundType);
        query.put("fundCode", activity.fundCode);
        query.put("fundName", activity.fundInfoBean.getFundName());
        query.put("isFastRedeem", activity.isFastRedeem);
        query.put("portfolioId", activity.portfolioId);
        Map<String, String> redeem = new HashMap<String, String>();
        redeem.put("accountType", activity.accountType);
        redeem.put("fundCode", activity.fundCode);
        // The amount is sent as the typed text, not as the parsed double.
        redeem.put("amount", activity.amountInput.getText().toString());
        redeem.put("isFastRedeem", activity.isFastRedeem == null ? "0" : activity.isFastRedeem);
        if (activity.portfolioId != null) redeem.put("portfolioId", activity.portfolioId);
        TradeSmsStarter.start(activity, "redeem", ApiUrls.REDEEM_URL, query, redeem);
    }
}
