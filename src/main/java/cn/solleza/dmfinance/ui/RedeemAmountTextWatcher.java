package cn.solleza.dmfinance.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Updates the fee estimate and the submit button as the amount to redeem changes. */
class RedeemAmountTextWatcher implements TextWatcher {
    private final RedeemActivity activity;

    RedeemAmountTextWatcher(RedeemActivity activity) {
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
        // Any edit hides the previous error, and an empty field disables submit.
        activity.errorMessageView.setVisibility(View.INVISIBLE);
        activity.submitButton.setEnabled(s.length() > 0);
        // The estimate needs both the account and the fund terms, so it waits until
        // RedeemInfoCallback has set both.
        if (activity.accountInfo != null && activity.fundInfoBean != null) {
            activity.updateEstimateFee(s.toString());
        }
    }
}
