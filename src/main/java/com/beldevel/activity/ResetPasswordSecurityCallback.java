/*
 * Security step of the forgotten-password flow. When the parameters arrive,
 * ResetPasswordAct.Password3Des4RegisterAct is run, and the activity's confidentialParamList is
 * signed with the reply's version, tpk and spk. The result goes, with the reply's token, into
 * ResetPasswordAct.reset. Errors only produce a log line and a toast with the server message or
 * connect_error.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.crypto.RequestSigner;

import com.beldevel.R;
import com.beldevel.bean.Bean4Security;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 忘记登录密码-->安全控件
 */

class ResetPasswordSecurityCallback extends CjjHttpCallback<Bean4Security> {

    final ResetPasswordAct activity;

    ResetPasswordSecurityCallback(ResetPasswordAct act) {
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
        if (bean != null) {
            LogUtils.infoWithTag("info:", bean.toString());
            try {
                activity.Password3Des4RegisterAct();
                String signString8 = RequestSigner.buildSignedListRequest(bean.getVersion(), bean.getTpk(), bean.getSpk(), activity.confidentialParamList);
                // If any step throws, the exception is printed and reset is never called, so the
                // user sees no message.
                activity.reset(signString8, bean.getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
