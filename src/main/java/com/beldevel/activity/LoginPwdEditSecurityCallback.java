/*
 * Receives the security parameters for the login-password edit screen and keeps them in
 * MyLoginPwdEditAct.resultBean, where the activity can read them later. A failure only produces a
 * log line and a toast: the server's message when an ErrorResponse exists, and the connect_error
 * string otherwise.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.R;
import com.beldevel.bean.Bean4Security;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 修改密码-->安全控件
 */

class LoginPwdEditSecurityCallback extends CjjHttpCallback<Bean4Security> {

    final MyLoginPwdEditAct activity;

    LoginPwdEditSecurityCallback(MyLoginPwdEditAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        LogUtils.infoWithTag("url", request.toString());
        if (e != null) {
            ToastUtils.showLong(activity.mContext, e.getMessage());
            LogUtils.infoWithTag("errorResponse", e.getMessage() + e.getCode());
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(Bean4Security bean) {
        // A null bean is ignored, so resultBean keeps whatever it held before.
        if (bean != null) {
            LogUtils.infoWithTag("info:", bean.toString());
            activity.resultBean = bean;
        }
    }
}
