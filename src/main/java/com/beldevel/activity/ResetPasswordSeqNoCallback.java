/*
 * Receives a sequence number for ResetPasswordAct and stores it in the activity's seqNo field;
 * errors go to MobileApplication.showError, or to a connect_error toast when there is no server
 * reply.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4SeqNo;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

class ResetPasswordSeqNoCallback extends CjjHttpCallback<BeanResp4SeqNo> {
    final ResetPasswordAct activity;

    ResetPasswordSeqNoCallback(ResetPasswordAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (error != null) {
            MobileApplication.showError(activity, error, activity.mContext);
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4SeqNo beanResp4SeqNo) {
        // No waiting dialog is closed on either path of this callback.
        LogUtils.infoWithTag("info:seqNo===",  beanResp4SeqNo.getSeqNo());
        // Until this reply arrives, seqNo keeps whatever value the activity already held.
        activity.seqNo = beanResp4SeqNo.getSeqNo();
    }

}
