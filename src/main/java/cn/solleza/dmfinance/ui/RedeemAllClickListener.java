package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.foundation.util.MoneyUtils;

/** Fills in all the redeemable shares. */
class RedeemAllClickListener implements View.OnClickListener {
    private final RedeemActivity activity;

    RedeemAllClickListener(RedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the redeem terms have arrived.
        if (activity.fundInfoBean != null) {
            activity.amountInput.setText(MoneyUtils.format(activity.fundInfoBean.getRedeemableAmount(), 2));
            // Puts the cursor at the end of the two-decimal shares, so further typing follows the
            // filled-in value.
            activity.amountInput.setSelection(activity.amountInput.getText().length());
        }
    }
}
