/*
 * Keeps the security parameters for the trade-password edit in MyTradePwdEditAct.resultBean so the
 * activity can use them later, and a null reply changes nothing. A failure is logged with the
 * request and shown as a toast: the server message, or a generic request-failed text when no
 * ErrorResponse is present.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.bean.Bean4Security;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 访问服务器-->安全控件
 */

class TradePwdEditSecurityCallback extends CjjHttpCallback<Bean4Security> {

    final MyTradePwdEditAct activity;

    TradePwdEditSecurityCallback(MyTradePwdEditAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        LogUtils.infoWithTag("url", request.toString());
        if (e != null) {
            ToastUtils.showLong(activity.mContext, e.getMessage());
            LogUtils.infoWithTag("errorResponse", e.getMessage() + e.getCode());
        } else {
            ToastUtils.showLong(activity.mContext, "请求失败");
        }
    }

    @Override
    public void onResponse(Bean4Security bean) {
        if (bean != null) {
            LogUtils.infoWithTag("info:", bean.toString());
            activity.resultBean = bean;
        }
    }
}
