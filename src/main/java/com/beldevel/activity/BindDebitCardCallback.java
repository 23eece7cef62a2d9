/*
 * Finishes the debit-card bind request for AddDebitCardAct: either outcome first closes the
 * waiting dialog, then success closes the screen and error paths report the failure.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

class BindDebitCardCallback extends CjjHttpCallback<String> {
    final AddDebitCardAct activity;

    BindDebitCardCallback(AddDebitCardAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        LogUtils.infoWithTag("url", request.toString());
        e.printStackTrace();
        if (error != null) {
            // A server-side ErrorResponse goes to the app-wide showError; a null one means no
            // usable reply, so a generic network toast is shown.
            MobileApplication.showError(activity, error, activity.mContext);
        } else {
            ToastUtils.showLong(activity.mContext,"网络不给力，请稍后再试");
        }
    }

    @Override
    public void onResponse(String logId) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        // The returned logId string is ignored; success only ends AddDebitCardAct and then toasts
        // that the card was bound.
        activity.finish();
        ToastUtils.showLong(activity.mContext, "储蓄卡绑定成功");
    }

}
