/*
 * Handles the reply to a request sent from AddPersonalInfoAct: both outcomes close the waiting
 * dialog first, then success moves on to MobileVerificationAct while errors leave the user on the
 * form.
 */
package com.beldevel.activity;

import android.content.Intent;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4BankName;
import com.squareup.okhttp.Request;
import commutils.ToastUtils;

class NavigateToVerificationCallback extends CjjHttpCallback<BeanResp4BankName> {
    final AddPersonalInfoAct activity;

    NavigateToVerificationCallback(AddPersonalInfoAct act) {
        this.activity = act;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        if (error != null) {
            // Server errors go to MobileApplication.showError; a null ErrorResponse shows the
            // connect_error string resource as a toast.
            MobileApplication.showError(activity, error, activity.mContext);
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4BankName beanResp4BankName) {
        // The body, typed BeanResp4BankName, is ignored; reaching onResponse is itself the signal
        // to go on.
        MobileApplication.stopWaitingDialog(activity.mContext);
        Intent iVerification = new Intent(activity, MobileVerificationAct.class);
        activity.startActivity(iVerification);
        // Finishing after the launch takes the personal-info screen off the back stack.
        activity.finish();
    }

}
