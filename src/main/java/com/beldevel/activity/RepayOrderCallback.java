/*
 * Completes the repayment request sent from TradingPasswordAct: either outcome closes the waiting
 * dialog, success reports through a Dialog4Comm, and failures clear the password or go to
 * MobileApplication.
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

class RepayOrderCallback extends CjjHttpCallback<String> {
    final TradingPasswordAct activity;

    RepayOrderCallback(TradingPasswordAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        LogUtils.infoWithTag("url", request.toString());
        if (error != null) {
            // Code 1006 is passed to MobileApplication.showError; any other server code empties
            // PwdTextView so the password can be typed again and shows the server message in a
            // Dialog4Comm tagged "close".
            if (error.getCode() == 1006) {
                MobileApplication.showError(activity, error, activity.mContext);
            } else {
                activity.PwdTextView.setText("");
                new Dialog4Comm(activity.mContext, error.getMessage(), "close").show();
            }
        } else {
            // With no ErrorResponse, the connect_error string resource is toasted.
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(String name) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        KeyboardUtils.hideKeyboard(activity.PwdTextView, activity.mContext);
        // Unlike the borrow flow, this screen is not finished here; the success dialog carries the
        // tag "repayOrder", which is passed to Dialog4Comm along with the message.
        new Dialog4Comm(activity.mContext, "还款提交成功", "repayOrder").show();
    }

}
