package cn.solleza.dmfinance.ui;

import android.view.View;

/** The clear button empties the purchase amount. */
public class BankCardPayClearListener implements View.OnClickListener {
    private final BankCardPayActivity activity;

    public BankCardPayClearListener(BankCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Setting the text runs the text watchers, which hide the clear button and disable submit.
        activity.purchaseAmountInput.setText("");
    }
}
