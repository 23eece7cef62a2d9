package cn.solleza.dmlogin.ui;

import android.widget.Toast;

import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.dmlogin.R;
import cn.solleza.foundation.util.ToastUtils;

/**
 * Ends a third-party authorization: on success logs in with the platform's ids, otherwise tells
 * the user it was cancelled or failed.
 */
class ThirdPartyShareCallback implements ShareManager.ShareCallback {
    final LoginActivity activity;
    /**
     * Holds the platform code sent with the login, which says which third party the ids belong to.
     */
    final LoginActivity.ThirdPartyLoginListener listener;

    ThirdPartyShareCallback(LoginActivity activity, LoginActivity.ThirdPartyLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        // Cancelling only shows a toast, so the login screen stays as it was.
        ToastUtils.show(activity, R.string.login_authorization_cancelled, Toast.LENGTH_SHORT);
    }

    @Override
    public void onError() {
        ToastUtils.show(activity, R.string.login_authorization_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(String authId, String userId, String token) {
        // The platform's token is not sent. Only the platform code and the auth and user ids are.
        activity.submitThirdPartyLogin(listener.thirdPartyCode, authId, userId);
    }
}
