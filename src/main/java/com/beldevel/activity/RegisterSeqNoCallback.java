/*
 * Stores the seqNo returned for RegisterAct, without opening or closing any waiting dialog. A
 * failure only shows a toast with the server message or the connect_error string, and seqNo keeps
 * its old value.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.R;
import com.beldevel.bean.BeanResp4SeqNo;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 获取seqNo
 */
class RegisterSeqNoCallback extends CjjHttpCallback<BeanResp4SeqNo> {

    final RegisterAct activity;

    RegisterSeqNoCallback(RegisterAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        if (e != null) {
            ToastUtils.showLong(activity.mContext, e.getMessage());
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4SeqNo bean) {
        LogUtils.infoWithTag("info:seqNo===", bean.getSeqNo());
        activity.seqNo = bean.getSeqNo();
    }

}
