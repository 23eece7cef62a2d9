package cn.solleza.dmlogin.ui;

import cn.solleza.dmlogin.model.UserInfoResponse;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.manager.UserSession;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

/**
 * Ends a login (password or third-party): keeps the account in the session, tells the app the
 * account changed, offers the gesture setup, then opens the redirect link (if any) and closes.
 */
class LoginResultCallback extends CjjHttpCallback<UserInfoResponse> {
    final LoginActivity activity;

    LoginResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        // Runs after success and error alike. The dialog may be null or already dismissed.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponse(UserInfoResponse response) {
        // A null response shows the error dialog with an empty message.
        if (response == null || !response.isSuccess()) {
            activity.showErrorDialog(response == null ? "" : response.getErrorMsg());
            return;
        }
        // Saved before the event is posted, so its subscribers read the new account.
        UserSession.getInstance().saveAccount(response.getData());
        EventBus.getDefault().post(new AccountChangedEvent());
        // Gesture setup is offered before the redirect opens and before this screen finishes.
        activity.handleGestureSetup();
        if (StringUtils.isNotEmpty(activity.redirectUrl)) {
            Navigator.getInstance().open(activity, activity.redirectUrl);
        }
        // Finishes on every successful login, with or without a redirect.
        activity.finish();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        activity.errorText.setText(error.getMessage());
    }
}
