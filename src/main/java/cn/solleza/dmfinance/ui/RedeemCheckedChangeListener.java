package cn.solleza.dmfinance.ui;

import android.widget.CompoundButton;

/** Switches the form between fast ("1") and normal ("0") redeem where fast redeem is open. */
class RedeemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final RedeemActivity activity;

    RedeemCheckedChangeListener(RedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turns the switch back off when the account terms are missing or fast redeem is closed;
        // the re-entered call with false then falls through.
        if (activity.accountInfo == null || (isChecked && !activity.isFastRedeemable(activity.accountInfo))) {
            buttonView.setChecked(false);
            return;
        }
        // The mode is kept as a string, "1" or "0", which is how the rate lookup reads it.
        activity.isFastRedeem = isChecked ? "1" : "0";
        activity.updateEstimateFee(activity.amountInput.getText().toString());
    }
}
