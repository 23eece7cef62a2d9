package cn.solleza.dmfinance.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.solleza.dmfinance.R;

/**
 * Checks the typed purchase amount: the clear button shows while there is text, the submit button
 * is enabled only for an amount of at least the product's minimum, which the error line names.
 */
public class BankCardPayAmountTextWatcher implements TextWatcher {
    private final BankCardPayActivity activity;

    public BankCardPayAmountTextWatcher(BankCardPayActivity activity) {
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
        activity.clearImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        double amount = BankCardPaySubmitListener.parseAmount(s.toString());
        // Before the pay info has loaded there is no minimum, so any positive amount is accepted.
        double minimum = activity.feeRateInfo == null ? 0 : activity.feeRateInfo.getMinBuyAmount();
        // An empty input is never too small, so the error line stays hidden until something is
        // typed.
        boolean tooSmall = s.length() > 0 && amount < minimum;
        activity.errorMessage.setVisibility(tooSmall ? View.VISIBLE : View.GONE);
        if (tooSmall) {
            activity.errorMessage.setText(activity.getString(R.string.finance_min_buy_amount).replace("$", String.valueOf(minimum)));
        }
        // Text that does not parse gives 0 and keeps submit disabled, as with "abc".
        activity.submitButton.setEnabled(amount > 0 && !tooSmall);
    }
}
