/*
 * Handles the reply to SMSVericationAct's mobile verification; both outcomes close the waiting
 * dialog, then the result leads to the auditing screen, an error action, an alert, or a toast.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.external.core.state.StateHolder;
import com.beldevel.MobileApplication;
import com.beldevel.bean.BeanResp4verifyUserMobile;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

class VerifyMobileCallback extends CjjHttpCallback<BeanResp4verifyUserMobile> {
    final SMSVericationAct activity;

    VerifyMobileCallback(SMSVericationAct act) {
        this.activity = act;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        LogUtils.infoWithTag("info>MobileVericationAct>error:", request.toString());
        e.printStackTrace();
        if (error != null) {
            // A server ErrorResponse is shown through MobileApplication.showError; with no
            // ErrorResponse, the toast is built from the description of StateHolder's current
            // state.
            MobileApplication.showError(activity, error, activity.mContext);
        } else {
            ToastUtils.showLong(activity.mContext,"dede" + StateHolder.getInstance().getCurrentState().getDescription());
        }
    }

    @Override
    public void onResponse(BeanResp4verifyUserMobile beanResp4verifyUserMobile) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        // The token is copied into the activity's own bean before isSuccess is checked, so a
        // failed reply also replaces the stored token.
        activity.beanResp4verifyUserMobile.setToken(beanResp4verifyUserMobile.getToken());
        if(beanResp4verifyUserMobile.isSuccess()){
            activity.gotoAuditingAct();
        } else {
            // Codes 3003 to 3005 pass the whole bean to errorAction, and 3006 to 3009 pass only
            // getError_message to setEroorAlert; any other code gets no handling beyond the log
            // line below.
            switch (beanResp4verifyUserMobile.getError_code()) {
                case 3003:
                    activity.errorAction(beanResp4verifyUserMobile);
                    break;
                case 3004:
                    activity.errorAction(beanResp4verifyUserMobile);
                    break;
                case 3005:
                    activity.errorAction(beanResp4verifyUserMobile);
                    break;
                case 3006:
                    activity.setEroorAlert(beanResp4verifyUserMobile.getError_message());
                    break;
                case 3007:
                    activity.setEroorAlert(beanResp4verifyUserMobile.getError_message());
                    break;
                case 3008:
                    activity.setEroorAlert(beanResp4verifyUserMobile.getError_message());
                    break;
                case 3009:
                    activity.setEroorAlert(beanResp4verifyUserMobile.getError_message());
                    break;
            }
        }
        // This log runs after every branch, including codes not matched by the switch.
        LogUtils.infoWithTag("info>MobileVericationAct>response", beanResp4verifyUserMobile.toString());
    }

}
