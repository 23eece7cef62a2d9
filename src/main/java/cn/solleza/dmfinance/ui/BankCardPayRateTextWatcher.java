package cn.solleza.dmfinance.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** While the amount is typed, shows the fee tier it falls in, with the fee itself as "--". */
public class BankCardPayRateTextWatcher implements TextWatcher {
    private final BankCardPayActivity activity;

    public BankCardPayRateTextWatcher(BankCardPayActivity activity) {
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
        if (BankCardPayCallback.hasFeeRates(activity)) {
            // This runs on every keystroke and passes true, so the tier shows but the fee stays
            // "--" until the input loses focus.
            activity.updateFeeEstimate(BankCardPaySubmitListener.parseAmount(s.toString()), true);
        }
    }
}
