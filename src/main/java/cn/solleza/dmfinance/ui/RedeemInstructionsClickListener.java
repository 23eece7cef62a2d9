package cn.solleza.dmfinance.ui;

import android.view.View;

/** Shows or hides the fee details under the estimate. */
class RedeemInstructionsClickListener implements View.OnClickListener {
    private final RedeemActivity activity;

    RedeemInstructionsClickListener(RedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View detail = activity.estimateFeeDetailFrame;
        // Toggles between VISIBLE and GONE; INVISIBLE counts as hidden and becomes VISIBLE.
        detail.setVisibility(detail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
