/*
 * Handles the further loads of repayment records. A body goes to loadMoreRecordsDeal, and a null
 * body shows a no-more-data toast. Unlike BorrowAlsoRecordCallback, it changes no loading or
 * empty-state views, so the list already on screen stays as it is. Errors show the server's error
 * or the connection-error string.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4BorrowAlsoRecord;
import com.squareup.okhttp.Request;

import commutils.LogUtils;
import commutils.ToastUtils;

class BorrowAlsoRecordMoreCallback extends CjjHttpCallback<BeanResp4BorrowAlsoRecord> {
    final BorrowAlsoRecordAct act;
    BorrowAlsoRecordMoreCallback(BorrowAlsoRecordAct act) {
        this.act = act;
    }

    @Override
    public void onError(Request request,
                  Exception e, ErrorResponse error) {
        LogUtils.infoWithTag("url", request.toString());
        if (error != null) {
            MobileApplication.showError(act, error,
                    act.mContext);
        } else {
            ToastUtils.showLong(act.mContext, act.getResources()
                    .getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4BorrowAlsoRecord resp) {
        if (resp == null) {
            ToastUtils.showLong(act.mContext, "暂无更多数据");
        } else {
            act.loadMoreRecordsDeal(resp);
        }
    }
}
