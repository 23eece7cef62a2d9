package cn.solleza.dmlogin.ui;

import android.view.View;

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
 * Ends a gesture login: keeps the account, opens the redirect link (if any) and tells the app the
 * account changed, which closes the gesture screen.
 */
class GestureLoginCallback extends CjjHttpCallback<UserInfoResponse> {
    final GestureLoginActivity activity;

    GestureLoginCallback(GestureLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        // The dialog may be null or already closed.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponse(UserInfoResponse response) {
        // A null answer or isSuccess false counts as a failure. The pattern is cleared, the
        // message shown, and no account is saved.
        if (response == null || !response.isSuccess()) {
            showError(response == null ? "" : response.getErrorMsg());
            return;
        }
        // The account is saved before the redirect and the event, so both see the logged-in user.
        UserSession.getInstance().saveAccount(response.getData());
        if (StringUtils.isNotEmpty(activity.redirectUrl)) {
            Navigator.getInstance().open(activity, activity.redirectUrl);
        }
        // Posted even when there is no redirect. This is what closes the gesture screen.
        EventBus.getDefault().post(new AccountChangedEvent());
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        showError(error.getMessage());
    }

    private void showError(String message) {
        // Clears the drawn pattern so the user can draw again.
        activity.gestureLock.clear();
        activity.errorTipView.setVisibility(View.VISIBLE);
        activity.errorTipView.setText(message);
    }
}
