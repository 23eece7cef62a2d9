/*
 * Fetches the application status for the password manager screen and uses it to decide whether the
 * trade-password entry appears. On success it copies the status and the bound-card flag into
 * MyPasswordManagerAct and reveals lineView and trade_pwd. On failure it closes the waiting dialog
 * and reports the error.
 */
package com.beldevel.activity;

import android.view.View;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4Status;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 获取申请状态
 */
class PasswordManagerStatusCallback extends CjjHttpCallback<BeanResp4Status> {

    final MyPasswordManagerAct activity;

    PasswordManagerStatusCallback(MyPasswordManagerAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        LogUtils.infoWithTag("info>HomeAct>status>request:", request.toString());
        error.printStackTrace();
        if (e != null) {
            MobileApplication.showError(activity, e, activity.mContext);
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4Status bean) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        // 获取申请状态
        LogUtils.i("info:getStatus =" + bean.getMobile());
        activity.accountType =bean.getStatus();
        activity.isBindDebitCard =bean.isBindDebitCard();

        // Both checks must pass. For example, status ACCEPTED with no bound debit card leaves the
        // two views as they were, since nothing here ever hides them. Putting the constant first
        // in the equals call also copes with a null status without throwing.
        if ( "ACCEPTED".equals(activity.accountType) &&  activity.isBindDebitCard){

            activity.lineView.setVisibility(View.VISIBLE);
            activity.trade_pwd.setVisibility(View.VISIBLE);
        }

    }
}
