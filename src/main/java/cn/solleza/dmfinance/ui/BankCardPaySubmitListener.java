package cn.solleza.dmfinance.ui;

import android.view.View;

import com.solleza.dmfinance.R;

import java.util.HashMap;
import java.util.Map;

import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.config.ApiUrls;

/**
 * Submits a bank-card purchase: with an amount and a card, an SMS code is sent for it ("purchase"),
 * then the code screen opens, which posts the purchase (these fields + the code) to
 * {@link ApiUrls#PURCHASE_URL}.
 */
public class BankCardPaySubmitListener implements View.OnClickListener {
    private final BankCardPayActivity activity;

    public BankCardPaySubmitListener(BankCardPayActivity activity) {
        this.activity = activity;
    }

    /** The typed amount in yuan; 0 when it is not a number. */
    static double parseAmount(String text) {
        try {
            // Thousands separators and surrounding spaces are dropped, so " 1,000.5 " gives
            // 1000.5. Empty or unparsable text gives 0.
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        double amount = parseAmount(activity.purchaseAmountInput.getText().toString());
        if (amount <= 0 || activity.selectedCard == null) {
            // Both checks share this branch, and a missing card takes priority over a missing
            // amount in the message.
            ToastUtils.show(activity, activity.getString(activity.selectedCard == null ? R.string.finance_choose_card_first : R.string.finance_input_amount));
            return;
        }
        Map<String, String> query = new HashMap<String, String>();
        query.put("accountType", String.valueOf(activity.accountType));
        query.put("fundttType", String.valueOf(activity.fundttType));
        query.put("monetaryFund", "1".equals(activity.fundttType) ? "1" : "0");
        query.put("fundCode", activity.fundCode);
        query.put("fundName", activity.feeRateInfo == null ? "" : activity.feeRateInfo.getProductName());
        query.put("callbackKey", String.valueOf(activity.callbackKey));
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("accountType", activity.accountType);
        fields.put("fundttType", activity.fundttType);
        fields.put("fundCode", activity.fundCode);
        // This is the same product name as in the query, so both maps agree. It is empty before
        // the pay info loads.
        fields.put("fundName", query.get("fundName"));
        // String.valueOf of a double sends 100 as "100.0".
        fields.put("amount", String.valueOf(amount));
        fields.put("cardId", activity.selectedCard.getCardId());
        TradeSmsStarter.start(activity, "purchase", ApiUrls.PURCHASE_URL, query, fields);
    }
}
