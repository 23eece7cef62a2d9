package cn.solleza.dmlogin.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.ProgressHelper;
import com.squareup.okhttp.Request;

/**
 * Receives the login token the credit server hands out for the typed mobile, and logs in with it
 * and the typed password; a refused mobile is shown in a dialog.
 */
class MobileCheckCallback extends CjjHttpCallback<String> {
    final LoginActivity activity;

    MobileCheckCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        // Dismissed after success and error alike.
        ProgressHelper.dismiss();
    }

    @Override
    public void onResponse(String token) {
        // The password is read again when the token arrives, so an edit made during the check is
        // what gets sent.
        activity.submitLoginToken(activity.passwordEditText.getText().toString(), token);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // A refused mobile stops the flow here, so no login request is made.
        activity.showErrorDialog(error.getMessage());
    }
}
