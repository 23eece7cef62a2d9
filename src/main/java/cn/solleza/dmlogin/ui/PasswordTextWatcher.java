package cn.solleza.dmlogin.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Clears the error once the password is edited. */
class PasswordTextWatcher implements TextWatcher {
    final LoginActivity activity;

    PasswordTextWatcher(LoginActivity activity) {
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
        // Only this hook acts. The other two have nothing to do.
        activity.errorText.setText("");
    }
}
