package com.beldevel.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the debit card form (card, phone, code) after each change of the SMS code.
 */
class VcodeTextWatcher implements TextWatcher {

    final AddDebitCardAct activity;

    VcodeTextWatcher(AddDebitCardAct activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after the edit is applied, so AllTextIsOk sees the new code; the earlier hooks stay
     * empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        activity.AllTextIsOk();
    }
}
