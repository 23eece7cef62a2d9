package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.foundation.util.MoneyUtils;

/** Fills in the whole redeemable amount of the portfolio. */
class RedeemAllListener implements View.OnClickListener {
    private final PortfolioRedeemActivity activity;

    RedeemAllListener(PortfolioRedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignored until the portfolio's redeem terms are loaded; the amount is written with two
        // decimals.
        if (activity.redeemInfo != null) {
            activity.amountInput.setText(MoneyUtils.format(activity.redeemInfo.getAvailableAmount(), 2));
        }
    }
}
