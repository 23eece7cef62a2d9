/*
 * Saves the seqNo returned for MyTradePwdEditAct into its seqNo field, replacing any earlier
 * value. Errors go to MobileApplication.showError when the server sent an ErrorResponse, and
 * otherwise show a generic request-failed toast. No waiting dialog is involved.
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

class TradePwdEditSeqNoCallback extends CjjHttpCallback<BeanResp4SeqNo> {
    final MyTradePwdEditAct activity;

    TradePwdEditSeqNoCallback(MyTradePwdEditAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        if (e != null) {
            MobileApplication.showError(activity, e, activity.mContext);
        } else {
            ToastUtils.showLong(activity.mContext, "请求失败");
        }
    }

    @Override
    public void onResponse(BeanResp4SeqNo bean) {
        LogUtils.infoWithTag("info:seqNo===", bean.getSeqNo());
        activity.seqNo = bean.getSeqNo();
    }

}
