package cn.solleza.dmfinance.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** The typed portfolio amount: the clear icon shows while there is text in an editable amount. */
public class PayAmountTextWatcher implements TextWatcher {
    private final PortfolioPayActivity activity;

    public PayAmountTextWatcher(PortfolioPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Needs all three: an editable amount, some text, and focus. INVISIBLE keeps the icon's
        // space so the field does not shift.
        activity.clearImage.setVisibility(activity.isAmountEditable() && s.length() > 0 && activity.amountInput.hasFocus()
                ? View.VISIBLE : View.INVISIBLE);
    }
}
