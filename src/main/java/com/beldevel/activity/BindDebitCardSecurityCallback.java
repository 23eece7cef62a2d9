/*
 * Runs the first step of binding a debit card: it stores the received Bean4Security on
 * AddDebitCardAct.resultBean and then calls bindDebitCardAction, so the bind step runs only after
 * this security data arrives.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.bean.Bean4Security;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

class BindDebitCardSecurityCallback extends CjjHttpCallback<Bean4Security> {
    final AddDebitCardAct activity;

    BindDebitCardSecurityCallback(AddDebitCardAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        LogUtils.infoWithTag("url", request.toString());
        if (error != null) {
            ToastUtils.showLong(activity.mContext, error.getMessage());
            LogUtils.infoWithTag("errorResponse", error.getMessage() + error.getCode());
        } else {
            ToastUtils.showLong(activity.mContext, "网络不给力，请稍后再试");
        }
    }

    @Override
    public void onResponse(Bean4Security beanResp4Security) {
        // A null body is dropped silently, with no toast and no bind call.
        if (beanResp4Security != null) {
            LogUtils.infoWithTag("info:", beanResp4Security.toString());
            // The assignment comes before the call so resultBean is already set when
            // bindDebitCardAction runs.
            activity.resultBean = beanResp4Security;
            activity.bindDebitCardAction();

        }
    }

}
