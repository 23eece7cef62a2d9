/*
 * Completes the set-default-debit-card request from TradingPasswordAct with the same error routing
 * as the borrow and repay callbacks; success shows a Dialog4Comm tagged "SetDefaultDebitCard".
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.dialog.Dialog4Comm;
import com.squareup.okhttp.Request;
import commutils.KeyboardUtils;
import commutils.LogUtils;
import commutils.ToastUtils;

class SetDefaultDebitCardCallback extends CjjHttpCallback<String> {
    final TradingPasswordAct activity;

    SetDefaultDebitCardCallback(TradingPasswordAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        LogUtils.infoWithTag("url", request.toString());
        if (error != null) {
            // Code 1006 goes to MobileApplication.showError; other server codes clear the password
            // and show the server message in a "close" Dialog4Comm.
            if (error.getCode() == 1006) {
                MobileApplication.showError(activity, error, activity.mContext);
            } else {
                activity.PwdTextView.setText("");
                new Dialog4Comm(activity.mContext, error.getMessage(), "close").show();
            }
        } else {
            // A null ErrorResponse means no server reply, so the connect_error resource is
            // toasted.
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(String name) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        // The keyboard is hidden before the success dialog appears; the screen itself stays open.
        KeyboardUtils.hideKeyboard(activity.PwdTextView, activity.mContext);
        new Dialog4Comm(activity.mContext, "设置成功", "SetDefaultDebitCard").show();
    }

}
