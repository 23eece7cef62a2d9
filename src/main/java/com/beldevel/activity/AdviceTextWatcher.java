/*
 * Keeps the remaining-character counter of MyAdviceEditAct in step with its advice field as the
 * user types.
 */
package com.beldevel.activity;

import android.text.Editable;
import android.text.TextWatcher;

class AdviceTextWatcher implements TextWatcher {

    final MyAdviceEditAct adviceAct;

    AdviceTextWatcher(MyAdviceEditAct argAct) {

        adviceAct = argAct;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows 140 minus the current length, clamped at zero: 100 characters give 40, and 150
        // characters give 0 rather than -10.
        if (140 - adviceAct.advice.getText().length() <= 0) {
            adviceAct.cont.setText(String.valueOf(0));
        } else {
            adviceAct.cont.setText(String.valueOf(140 - adviceAct.advice.getText().length()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
