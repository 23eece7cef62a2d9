/*
 * Receives the security-check result for the credit-card binding screen, storing it in the
 * activity's resultBean and then calling nextAction. On error it closes the waiting dialog, logs
 * the request, and shows either the server's message or a generic connection toast.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.Bean4Security;
import com.squareup.okhttp.Request;

import commutils.LogUtils;
import commutils.ToastUtils;

class BindingCreditCardSecurityCallback extends CjjHttpCallback<Bean4Security> {
    final BindingCreditCardAct act;

    BindingCreditCardSecurityCallback(BindingCreditCardAct act) {
        this.act = act;
    }

    @Override
    public void onError(Request request,
                  Exception e, ErrorResponse error) {
        MobileApplication.stopWaitingDialog(act.mContext);
        LogUtils.infoWithTag("url", request.toString());
        if (error != null) {
            ToastUtils.showLong(act.mContext, error.getMessage());
            LogUtils.infoWithTag("errorResponse", error.getMessage() + error.getCode());
        } else {
            ToastUtils.showLong(act.mContext, act.getResources()
                    .getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(Bean4Security response) {
        // The waiting dialog is not closed on this path. A null response returns without setting
        // resultBean or calling nextAction.
        if (response != null) {
            LogUtils.infoWithTag("info:", response.toString());
            act.resultBean = response;
            act.nextAction();
        }
    }
}
