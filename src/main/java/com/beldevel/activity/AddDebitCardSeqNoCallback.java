/*
 * Handles the reply to a seqNo request made from AddDebitCardAct. Both outcomes first close the
 * activity's waiting dialog. A failure is shown to the user, and a success stores the returned
 * seqNo on the activity for its later steps to read.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.bean.BeanResp4SeqNo;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 访问服务器-->获取seqNo
 */
class AddDebitCardSeqNoCallback extends CjjHttpCallback<BeanResp4SeqNo> {

    final AddDebitCardAct activity;

    AddDebitCardSeqNoCallback(AddDebitCardAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        if (e != null) {
            MobileApplication.showError(activity, e, activity.mContext);
        } else {
            ToastUtils.showLong(activity.mContext, "网络不给力，请稍后再试");
        }
    }

    @Override
    public void onResponse(BeanResp4SeqNo bean) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        LogUtils.infoWithTag("info:seqNo===", bean.getSeqNo());
        // Overwrites any earlier seqNo. onError never touches this field, so after a failed call
        // the previous value stays in place.
        activity.seqNo = bean.getSeqNo();
    }

}
