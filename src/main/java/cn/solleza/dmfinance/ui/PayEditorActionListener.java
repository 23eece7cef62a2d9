package cn.solleza.dmfinance.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** "Done" on the amount keyboard ends the typing (the field loses focus). */
public class PayEditorActionListener implements TextView.OnEditorActionListener {
    private final PortfolioPayActivity activity;

    public PayEditorActionListener(PortfolioPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.amountInput.clearFocus();
        }
        // Returning false leaves the action unconsumed, so the keyboard's default handling for
        // Done still runs.
        return false;
    }
}
