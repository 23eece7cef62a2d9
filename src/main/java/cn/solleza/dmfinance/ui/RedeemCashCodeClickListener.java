package cn.solleza.dmfinance.ui;

import android.view.View;

/** Sends an SMS code for the cash redeem. */
class RedeemCashCodeClickListener implements View.OnClickListener {
    private final RedeemCashActivity activity;

    RedeemCashCodeClickListener(RedeemCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity sends the code; RedeemCashSendCodeCallback starts the countdown.
        activity.sendVerificationCode();
    }
}
