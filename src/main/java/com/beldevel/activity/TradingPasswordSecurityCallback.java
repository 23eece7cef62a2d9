/*
 * Handles the security-data step in TradingPasswordAct: on success it stores the Bean4Security on
 * resultBean, then uses pageTag to pick which commit method runs next.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.R;
import com.beldevel.bean.Bean4Security;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

class TradingPasswordSecurityCallback extends CjjHttpCallback<Bean4Security> {
    final TradingPasswordAct activity;

    TradingPasswordSecurityCallback(TradingPasswordAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        LogUtils.infoWithTag("url", request.toString());
        if (error != null) {
            // A server error's message is toasted and logged together with its code; no waiting
            // dialog is closed here.
            ToastUtils.showLong(activity.mContext, error.getMessage());
            LogUtils.infoWithTag("errorResponse", error.getMessage() + error.getCode());
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(Bean4Security beanResp4Security) {
        if (beanResp4Security != null) {
            LogUtils.infoWithTag("info:", beanResp4Security.toString());
            // resultBean is set before dispatch so the chosen commit method can read it.
            activity.resultBean = beanResp4Security;
            // "PhoneKeyAct" leads to commit4createStageOrder, "PhoneKey4RConfirmAct" to
            // commit4repayOrder and "setDefaultDebitCard" to commit4SetDefaultDebitCard; any other
            // tag stops after storing the bean, and equals is called on pageTag, so pageTag must
            // not be null.
            if (activity.pageTag.equals("PhoneKeyAct")) {
                activity.commit4createStageOrder();
            } else if (activity.pageTag.equals("PhoneKey4RConfirmAct")) {
                activity.commit4repayOrder();
            } else if (activity.pageTag.equals("setDefaultDebitCard")) {
                activity.commit4SetDefaultDebitCard();
            }
        }
    }


}
