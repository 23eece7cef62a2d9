package cn.solleza.dmfinance.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** The submit button works once a code is typed. */
class RedeemCashCodeTextWatcher implements TextWatcher {
    private final RedeemCashActivity activity;

    RedeemCashCodeTextWatcher(RedeemCashActivity activity) {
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
        // Whitespace alone does not count, matching the trimmed code that the submit listener
        // checks.
        activity.submitButton.setEnabled(s.toString().trim().length() > 0);
    }
}
