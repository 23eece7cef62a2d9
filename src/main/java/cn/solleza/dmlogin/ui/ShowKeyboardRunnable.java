package cn.solleza.dmlogin.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Shows the soft keyboard for the nickname field. */
class ShowKeyboardRunnable implements Runnable {
    final NickNameEditActivity activity;

    ShowKeyboardRunnable(NickNameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 is a plain request, neither implicit nor forced.
        inputManager.showSoftInput(activity.nickNameEdit, 0);
    }
}
