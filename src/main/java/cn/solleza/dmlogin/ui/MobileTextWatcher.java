package cn.solleza.dmlogin.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Clears the error and shows the clear button while the mobile field has text. */
class MobileTextWatcher implements TextWatcher {
    final LoginActivity activity;

    MobileTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A disabled field never shows the clear button, even when it has text.
        activity.clearPhoneButton.setVisibility(s.length() > 0 && activity.mobileEditText.isEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change clears the error, whether typed or set in code.
        activity.errorText.setText("");
    }
}
