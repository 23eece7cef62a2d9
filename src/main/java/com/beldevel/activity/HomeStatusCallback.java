package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4Status;
import com.beldevel.data.UserSession;
import com.squareup.okhttp.Request;

import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * Handles the account status request for the home screen: it closes the waiting dialog, then
 * either reports the failure or records the status and passes it to statusDeal.
 */
class HomeStatusCallback extends CjjHttpCallback<BeanResp4Status> {

    final HomeAct activity;

    HomeStatusCallback(HomeAct activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Closed first on both paths, so the dialog does not outlive the request.
        MobileApplication.stopWaitingDialog(activity.mContext);
        LogUtils.infoWithTag("info>HomeAct>status>request:", request.toString());
        e.printStackTrace();
        // A server error goes to showError; otherwise the generic connection-error toast is shown.
        if (error != null) {
            MobileApplication.showError(activity, error, activity.mContext);
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4Status beanResp4Status) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        LogUtils.i("info:getStatus =" + beanResp4Status.getMobile());
        // The name, account type and debit-card flag are stored before statusDeal is called, so
        // they already hold this response's values when it runs.
        UserSession.getInstance().setName(beanResp4Status.getName());
        MobileApplication.accountType = beanResp4Status.getStatus();
        activity.ISBIND_DEBITCARD = beanResp4Status.isBindDebitCard();
        activity.statusDeal(beanResp4Status);
    }
}
