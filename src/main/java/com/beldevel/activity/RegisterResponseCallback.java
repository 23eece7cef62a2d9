/*
 * Completes a registration request. On success it reports the registration with the mobile number
 * to an analytics SDK and records the user id, session token and mobile number in the UserSession
 * singleton. It then saves the number to preferences and starts the black-box upload through
 * RegisterAct.sendBlackBox. On failure it dismisses the waiting dialog and shows the server
 * message or connect_error.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4Register;
import com.beldevel.data.UserSession;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.SpUtils;
import commutils.ToastUtils;

/**
 * 注册页面-->访问服务器得到响应结果
 */
class RegisterResponseCallback extends CjjHttpCallback<BeanResp4Register> {

    final RegisterAct activity;

    RegisterResponseCallback(RegisterAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        LogUtils.infoWithTag("url", request.toString());
        error.printStackTrace();
        if (e != null) {
            ToastUtils.showLong(activity.mContext, e.getMessage());
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4Register bean) {
        com.tendcloud.appcpa.TalkingDataAppCpa.onRegister(activity.mobileNumber);
        //供全局使用
        UserSession.getInstance().setRegisterId(bean.getUid());
        // The reply's session id is stored as the token. This ordering puts all session values in
        // place before sendBlackBox is called.
        UserSession.getInstance().setToken(bean.getSessionId());
        UserSession.getInstance().setMobile(activity.mobileNumber);

        //保存手机号
        SpUtils.putPreference(activity.mContext, "mobileNumber", activity.mobileNumber);
        //上传黑盒子数据
        activity.sendBlackBox();
    }
}
