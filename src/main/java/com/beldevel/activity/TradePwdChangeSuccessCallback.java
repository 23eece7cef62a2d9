/*
 * Handles the reply to a trade-password change. Either outcome closes the waiting dialog first. A
 * success then shows a dialog telling the user to log in again, and its single button, through
 * TradePwdChangeSuccessDialogListener, finishes MyTradePwdEditAct. The content of the reply is not
 * read.
 */
package com.beldevel.activity;

import android.app.AlertDialog;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.bean.BeanResp4BankName;
import com.squareup.okhttp.Request;
import commutils.ToastUtils;

/**
 * 交易密码成功后,重新登陆
 */
class TradePwdChangeSuccessCallback extends CjjHttpCallback<BeanResp4BankName> {

    /**
     * Despite its name, this field holds the activity. The dialog listener reaches it as
     * callback.callback.
     */
    final MyTradePwdEditAct callback;

    TradePwdChangeSuccessCallback(MyTradePwdEditAct act) {
        callback = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        MobileApplication.stopWaitingDialog(callback.mContext);
        if (e != null) {
            MobileApplication.showError(callback, e, callback.mContext);
        } else {
            ToastUtils.showLong(callback.mContext, "请求失败");
        }
    }

    @Override
    public void onResponse(BeanResp4BankName bean) {
        MobileApplication.stopWaitingDialog(callback.mContext);
        String message = "密码修改成功，请重新登录！";
        AlertDialog.Builder builder = new AlertDialog.Builder(callback);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new TradePwdChangeSuccessDialogListener(this));
        // Back presses and outside touches cannot dismiss the dialog, so the user has to press the
        // button to close it.
        builder.setCancelable(false);
        builder.show();
    }
}
