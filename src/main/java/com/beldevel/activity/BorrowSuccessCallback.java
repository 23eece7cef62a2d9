/*
 * Completes the borrow request started from TradingPasswordAct: success leads to BorrowSuccessAct
 * with the borrowed amount, while a failure keeps the user on the password screen or hands the
 * error to MobileApplication.
 */
package com.beldevel.activity;

import android.content.Intent;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.dialog.Dialog4Comm;
import com.squareup.okhttp.Request;
import commutils.KeyboardUtils;
import commutils.LogUtils;
import commutils.ToastUtils;

class BorrowSuccessCallback extends CjjHttpCallback<String> {
    final TradingPasswordAct activity;

    BorrowSuccessCallback(TradingPasswordAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        LogUtils.infoWithTag("url", request.toString());
        if (error != null) {
            // Code 1006 goes to the app-wide MobileApplication.showError; any other server code
            // clears the password entry and shows the server message in a Dialog4Comm tagged
            // "close".
            if (error.getCode() == 1006) {
                MobileApplication.showError(activity, error, activity.mContext);
            } else {
                activity.PwdTextView.setText("");
                new Dialog4Comm(activity.mContext, error.getMessage(), "close").show();
            }
        } else {
            // A null ErrorResponse means no server reply, so the connect_error string resource is
            // toasted instead.
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(String name) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        // The keyboard is hidden through the password view before this screen is left.
        KeyboardUtils.hideKeyboard(activity.PwdTextView, activity.mContext);
        Intent intent4MessageSuccess = new Intent();
        intent4MessageSuccess.setClass(activity.mContext, BorrowSuccessAct.class);
        // activity.principle is passed under the key "borrowAmount", which BorrowSuccessAct would
        // need to read under that same key.
        intent4MessageSuccess.putExtra("borrowAmount", activity.principle);
        activity.startActivity(intent4MessageSuccess);
        // Finishing after startActivity removes the password screen from the back stack, so Back
        // from the success screen does not return to it.
        activity.finish();
    }

}
