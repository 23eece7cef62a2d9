package com.beldevel.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks whether the trade password form may be submitted after each change.
 */
class TradePwdTextWatcher implements TextWatcher {

    final MyTradePwdEditAct activity;

    TradePwdTextWatcher(MyTradePwdEditAct activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only the settled text matters, so the form is re-checked after the edit; the before and
     * on-change hooks stay empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        activity.checkNextStatus();
    }
}
