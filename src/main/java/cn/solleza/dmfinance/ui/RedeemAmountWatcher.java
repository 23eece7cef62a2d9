package cn.solleza.dmfinance.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Notes that the amount to redeem from the portfolio changed (the fee is estimated again on layout). */
class RedeemAmountWatcher implements TextWatcher {
    private final PortfolioRedeemActivity activity;

    RedeemAmountWatcher(PortfolioRedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a flag is set here; the fee is worked out later on layout, not on every keystroke.
        activity.amountChanged = true;
    }
}
