/*
 * After registration, a successful status reply closes the login screens and opens
 * UserInformationAct with pageTag set to RegisterAct. It reads the static act fields of LoginAct,
 * and in one case of MineAct, so those must be set when this reply arrives. A failure only closes
 * the waiting dialog and reports the error.
 */
package com.beldevel.activity;

import android.content.Intent;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4Status;
import com.squareup.okhttp.Request;
import commutils.ToastUtils;

/**
 * 注册页面-->获取申请状态
 */
class RegisterStatusCallback extends CjjHttpCallback<BeanResp4Status> {

    final RegisterAct activity;

    RegisterStatusCallback(RegisterAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        if (e != null) {
            MobileApplication.showError(activity, e, activity.mContext);
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4Status bean) {
        MobileApplication.stopWaitingDialog(activity.mContext);

        // MineAct is finished only when the session has not timed out and pageFlag is non-null.
        // For example, IS_SESSION_OUT true keeps MineAct alive, while LoginAct and RegisterAct
        // still close.
        if (!LoginAct.act.IS_SESSION_OUT && LoginAct.act.pageFlag != null) {
            MineAct.act.finish();
        }
        LoginAct.act.finish();
        activity.finish();
        Intent intent = new Intent();
        intent.setClass(activity.mContext, UserInformationAct.class);
        intent.putExtra("pageTag", "RegisterAct");
        activity.startActivity(intent);
    }
}
