package cn.solleza.dmfinance.ui;

import android.view.View;

import com.solleza.dmfinance.R;

import java.util.HashMap;
import java.util.Map;

import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.config.ApiUrls;

/**
 * Submits a portfolio payment: with a card and an amount (typed for append / fixed invest, else the
 * portfolio's), an SMS code is sent for it ("purchase"), then the code screen opens, which posts
 * the payment (these fields + the code) to {@link ApiUrls#PORTFOLIO_PURCHASE_URL}.
 */
public class PaySubmitListener implements View.OnClickListener {
    private final PortfolioPayActivity activity;

    public PaySubmitListener(PortfolioPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until the pay info has loaded.
        if (activity.payInfo == null) {
            return;
        }
        if (activity.bankCard == null) {
            ToastUtils.show(activity, activity.getString(R.string.finance_choose_card_first));
            return;
        }
        // An editable amount is taken from the typed text; otherwise the fixed portfolioAmount is
        // used.
        double amount = BankCardPaySubmitListener.parseAmount(activity.isAmountEditable()
                ? activity.amountInput.getText().toString() : String.valueOf(activity.portfolioAmount));
        if (amount <= 0) {
            ToastUtils.show(activity, activity.getString(R.string.finance_input_amount));
            return;
        }
        // The minimum applies only to a typed amount that is not an append. Appends and fixed
        // amounts skip it.
        if (activity.isAmountEditable() && !activity.isAppendType() && amount < activity.payInfo.getMinBuyAmount()) {
            ToastUtils.show(activity, activity.getString(R.string.finance_amount_below_min));
            return;
        }
        Map<String, String> query = new HashMap<String, String>();
        query.put("accountType", activity.accountType);
        query.put("portfolioCode", activity.portfolioCode);
        query.put("portfolioId", activity.portfolioId);
        // The payment fields start as a copy of the three identifiers, so the later post carries
        // them as well as the SMS request.
        Map<String, String> fields = new HashMap<String, String>(query);
        fields.put("purchaseType", activity.purchaseTypeLabel());
        // String.valueOf(double) sends 100 as "100.0".
        fields.put("amount", String.valueOf(amount));
        fields.put("cardId", activity.bankCard.getCardId());
        TradeSmsStarter.start(activity, "purchase", ApiUrls.PORTFOLIO_PURCHASE_URL, query, fields);
    }
}
