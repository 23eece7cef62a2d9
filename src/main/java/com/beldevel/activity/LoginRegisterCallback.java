/*
 * Handles the login request's result. Success stores the mobile number in preferences and fills
 * UserSession with the session ID, user ID and mobile, then asks LoginAct to load the account
 * status with that ID and session. Failure closes the waiting dialog and reports the error.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4Register;
import com.beldevel.data.UserSession;
import com.squareup.okhttp.Request;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import commutils.LogUtils;
import commutils.SpUtils;
import commutils.ToastUtils;

/**
 * 成功后等在服务器查询状态
 */
class LoginRegisterCallback extends CjjHttpCallback<BeanResp4Register> {

    final LoginAct loginAct;

    LoginRegisterCallback(LoginAct loginAct) {
        this.loginAct = loginAct;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // This callback closes the waiting dialog only on failure; on success it leaves the dialog
        // open for loadData4Status.
        MobileApplication.stopWaitingDialog(loginAct.mContext);
        LogUtils.infoWithTag("url", request.toString());
        e.printStackTrace();
        if (error != null) {
            MobileApplication.showError(loginAct,error,loginAct.mContext);
        } else {
            ToastUtils.showLong(loginAct.mContext, loginAct.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4Register beanResp) {
        // 登录统计
        TalkingDataAppCpa.onLogin(loginAct.mobileNumber);

        // All fields are stored before loadData4Status is called, so UserSession already holds
        // this login when that method runs.
        SpUtils.putPreference(loginAct.mContext, "mobileNumber", loginAct.mobileNumber);
        UserSession.getInstance().setToken(beanResp.getSessionId());
        UserSession.getInstance().setRegisterId(beanResp.getUid());
        UserSession.getInstance().setMobile(loginAct.mobileNumber);
        loginAct.loadData4Status(beanResp.getUid(), beanResp.getSessionId());
    }
}
