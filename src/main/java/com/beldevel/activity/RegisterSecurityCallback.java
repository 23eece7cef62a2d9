/*
 * Registration step that runs once the security parameters arrive.
 * RegisterAct.Password3Des4RegisterAct runs first, then the activity's confidentialParamList is
 * signed with the reply's version, tpk and spk. The signed string and the reply's token are passed
 * to RegisterAct.register. A failure closes the waiting dialog and shows the server message or
 * connect_error.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.crypto.RequestSigner;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.Bean4Security;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 注册页面-->安全控件
 */

class RegisterSecurityCallback extends CjjHttpCallback<Bean4Security> {

    final RegisterAct activity;

    RegisterSecurityCallback(RegisterAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        MobileApplication.stopWaitingDialog(activity.mContext);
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
                // Runs before the list is signed, so any activity state it sets is in place when
                // confidentialParamList is read on the next line.
                activity.Password3Des4RegisterAct();
                String signString8 = RequestSigner.buildSignedListRequest(bean.getVersion(), bean.getTpk(), bean.getSpk(), activity.confidentialParamList);
                // If any of these three steps throws, the exception is only printed, register is
                // skipped and no message reaches the user. A null bean is likewise ignored.
                activity.register(signString8, bean.getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
