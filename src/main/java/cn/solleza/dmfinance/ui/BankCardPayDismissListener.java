package cn.solleza.dmfinance.ui;

import android.view.View;

/** A touch outside the amount input ends the input. */
public class BankCardPayDismissListener implements View.OnClickListener {
    private final BankCardPayActivity activity;

    public BankCardPayDismissListener(BankCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Losing focus triggers the fee estimate through the focus change listener.
        activity.purchaseAmountInput.clearFocus();
    }
}
