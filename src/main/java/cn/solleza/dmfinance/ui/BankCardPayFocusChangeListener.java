package cn.solleza.dmfinance.ui;

import android.view.View;

/** When the amount input loses focus, the fee for the typed amount is estimated. */
public class BankCardPayFocusChangeListener implements View.OnFocusChangeListener {
    private final BankCardPayActivity activity;

    public BankCardPayFocusChangeListener(BankCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus gives an estimate, and it shows the final fee. Gaining focus does
        // nothing, and without tiers nothing is estimated.
        if (!hasFocus && BankCardPayCallback.hasFeeRates(activity)) {
            activity.updateFeeEstimate(BankCardPaySubmitListener.parseAmount(activity.purchaseAmountInput.getText().toString()), false);
        }
    }
}
