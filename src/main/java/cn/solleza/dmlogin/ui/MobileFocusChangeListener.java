package cn.solleza.dmlogin.ui;

import android.view.View;

/** Shows the clear button of the mobile field only while it has focus and text. */
class MobileFocusChangeListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    MobileFocusChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Needs both focus and text. Losing focus always hides the button.
        activity.clearPhoneButton.setVisibility(hasFocus && activity.mobileEditText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
