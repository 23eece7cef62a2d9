package cn.solleza.dmfinance.ui;

import android.view.View;

/** Closes the redeem option sheet. */
class RedeemOptionCancelClickListener implements View.OnClickListener {
    private final RedeemOptionActivity activity;

    RedeemOptionCancelClickListener(RedeemOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes through the activity's animation rather than finishing at once.
        activity.closeWithAnimation();
    }
}
