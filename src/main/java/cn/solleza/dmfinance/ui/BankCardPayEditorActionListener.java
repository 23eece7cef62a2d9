package cn.solleza.dmfinance.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** "Done" on the amount keyboard ends the input (the fee estimate follows the lost focus). */
public class BankCardPayEditorActionListener implements TextView.OnEditorActionListener {
    private final BankCardPayActivity activity;

    public BankCardPayEditorActionListener(BankCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.purchaseAmountInput.clearFocus();
        }
        // Returning false keeps the keyboard's default Done handling, such as hiding it. Only the
        // focus is cleared here.
        return false;
    }
}
