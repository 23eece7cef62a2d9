package cn.solleza.dmfinance.ui;

import android.view.View;

/** Empties the amount to redeem from the portfolio. */
class RedeemClearListener implements View.OnClickListener {
    private final PortfolioRedeemActivity activity;

    RedeemClearListener(PortfolioRedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Focus goes back to the field so the new amount can be typed at once.
        activity.amountInput.setText("");
        activity.amountInput.requestFocus();
    }
}
