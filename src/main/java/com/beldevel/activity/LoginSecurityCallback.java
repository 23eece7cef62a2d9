/*
 * First step of login: it receives signing parameters, uses them to sign the mobile number and the
 * password held in this callback, and passes the result with the server token to LoginAct.login.
 */
package com.beldevel.activity;

import cn.solleza.foundation.crypto.RequestSigner;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.Bean4Security;
import com.squareup.okhttp.Request;

import commutils.LogUtils;
import commutils.ToastUtils;

class LoginSecurityCallback extends CjjHttpCallback<Bean4Security> {

    final LoginAct loginAct;
    /**
     * Kept until onResponse signs it into the login request body.
     */
    final String password;

    LoginSecurityCallback(LoginAct loginAct, String password) {
        this.loginAct = loginAct;
        this.password = password;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        MobileApplication.stopWaitingDialog(loginAct.mContext);
        LogUtils.infoWithTag("url", request.toString());
        e.printStackTrace();
        // Unlike the register callback, errors here are shown as a plain toast with the server
        // message rather than sent to showError.
        if (error != null) {
            ToastUtils.showLong(loginAct.mContext, error.getMessage());
            LogUtils.infoWithTag("errorResponse", error.getMessage() + error.getCode());
        } else {
            ToastUtils.showLong(loginAct.mContext, loginAct.getResources().getString(R.string.connect_error));
        }
    }

    /*
     * 用服务器返回的version、tpk、spk处理手机号和密码，之后正式登录
     */
    @Override
    public void onResponse(Bean4Security beanResp) {
        // A null response does nothing, and no login is sent.
        if (beanResp != null) {
            LogUtils.infoWithTag("info:", beanResp.toString());
            try {
                String postData = RequestSigner.buildSignedRequest(beanResp.getVersion(), beanResp.getTpk(), beanResp.getSpk(), loginAct.mobileNumber, password);
                loginAct.login(postData, beanResp.getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
