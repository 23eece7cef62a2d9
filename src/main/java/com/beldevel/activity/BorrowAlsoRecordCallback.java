/*
 * Handles the repayment-record list request. Both paths hide the loading text. A null body shows
 * the empty-state view, while any other body hides that view and goes to loadRecordsDeal. Errors
 * show the server's error or the connection-error string. BorrowAlsoRecordMoreCallback handles the
 * other loads and leaves the empty-state view alone.
 */
package com.beldevel.activity;

import android.view.View;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4BorrowAlsoRecord;
import com.squareup.okhttp.Request;

import commutils.LogUtils;
import commutils.ToastUtils;

class BorrowAlsoRecordCallback extends
        CjjHttpCallback<BeanResp4BorrowAlsoRecord> {
    final BorrowAlsoRecordAct act;

    BorrowAlsoRecordCallback(BorrowAlsoRecordAct act) {
        this.act = act;
    }

    @Override
    public void onError(Request request,
                  Exception e, ErrorResponse error) {
        act.loadingTxtView.setVisibility(View.GONE);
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
        act.loadingTxtView.setVisibility(View.GONE);
        if (resp == null) {
            act.noDataView.setVisibility(View.VISIBLE);
        } else {
            // Hiding noDataView here matters when a load with data follows an earlier empty result
            // that had shown it.
            act.noDataView.setVisibility(View.GONE);
            act.loadRecordsDeal(resp);
        }
    }
}
