package cn.solleza.dmfinance.ui;

import android.view.View;

/** Empties the amount to redeem. */
class RedeemClearClickListener implements View.OnClickListener {
    private final RedeemActivity activity;

    RedeemClearClickListener(RedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Focus returns so the new amount can be typed at once.
        activity.amountInput.setText("");
        activity.amountInput.requestFocus();
    }
}
