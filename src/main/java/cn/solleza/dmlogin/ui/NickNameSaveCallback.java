package cn.solleza.dmlogin.ui;

import android.widget.Toast;

import cn.solleza.dmlogin.model.UserInfoResponse;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.event.NickNameChangedEvent;
import cn.solleza.projectfoundation.manager.UserSession;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

/** Keeps the account with its new nickname, tells the app, and closes the editor. */
class NickNameSaveCallback extends CjjHttpCallback<UserInfoResponse> {
    final NickNameEditActivity activity;

    NickNameSaveCallback(NickNameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        // Runs after both outcomes. The dialog is only made by a tap on save, so it may be null.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(UserInfoResponse response) {
        // A null response shows an empty toast and keeps the editor open.
        if (response == null || !response.isSuccess()) {
            ToastUtils.show(activity, response == null ? "" : response.getErrorMsg());
            return;
        }
        // Saved before the event is posted, so subscribers read the new nickname.
        UserSession.getInstance().saveAccount(response.getData());
        EventBus.getDefault().post(new NickNameChangedEvent());
        activity.finish();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // The editor stays open after an error, so the user can try again.
        ToastUtils.show(activity, error.getMessage(), Toast.LENGTH_SHORT);
    }
}
