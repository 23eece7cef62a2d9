/*
 * Last step of the password reset. A successful reply is logged, the user is told the password was
 * reset and must log in again, and ResetPasswordAct is finished. On failure the activity stays
 * open, and the error is shown through MobileApplication.showError or the connect_error toast.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 访问服务器-->得到响应结果
 */
class ResetPasswordResultCallback extends CjjHttpCallback<String> {

    final ResetPasswordAct activity;

    ResetPasswordResultCallback(ResetPasswordAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        LogUtils.infoWithTag("url", request.toString());
        if (e != null) {
            MobileApplication.showError(activity, e, activity.mContext);
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(String result) {
        LogUtils.infoWithTag("response_register:", result);
        ToastUtils.showLong(activity.mContext, "密码重置成功，请重新登录");
        activity.finish();
    }
}
