/*
 * Handles the seqNo reply for PhoneKey4RConfirmAct. Either outcome first dismisses the waiting
 * dialog. Errors go through MobileApplication.showError when the server sent an ErrorResponse, or
 * show a connect_error toast otherwise, and a success stores the seqNo on the activity.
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

/**
 * 访问服务器-->获取seqNo
 */
class PhoneKey4RConfirmSeqNoCallback extends CjjHttpCallback<BeanResp4SeqNo> {

    final PhoneKey4RConfirmAct activity;

    PhoneKey4RConfirmSeqNoCallback(PhoneKey4RConfirmAct act) {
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
    public void onResponse(BeanResp4SeqNo bean) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        LogUtils.infoWithTag("info:seqNo===", bean.getSeqNo());
        // Replaces any earlier value. On error the old seqNo stays.
        activity.seqNo = bean.getSeqNo();
    }

}
