package cn.solleza.dmfinance.ui;

import android.view.View;

/** The clear icon of the amount shows only while the field has focus and text. */
public class PayFocusChangeListener implements View.OnFocusChangeListener {
    private final PortfolioPayActivity activity;

    public PayFocusChangeListener(PortfolioPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Same test as PayAmountTextWatcher; keep the two in step or the icon will flicker between
        // states.
        activity.clearImage.setVisibility(hasFocus && activity.isAmountEditable() && activity.amountInput.length() > 0
                ? View.VISIBLE : View.INVISIBLE);
    }
}
