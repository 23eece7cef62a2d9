package cn.solleza.dmhuanbei.ui;

import android.content.Intent;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.activity.BorrowMoneyAct;
import com.beldevel.data.api.credit.LoanApplyRequest;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

/**
 * Receives the answer whether the account may borrow now: opens the borrow screen, or shows the
 * server's reason for refusing.
 */
class LoanApplyCallback extends CjjHttpCallback<LoanApplyRequest> {
    final HuanbeiContainerFragment fragment;

    LoanApplyCallback(HuanbeiContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(LoanApplyRequest response) {
        // The response body is not read; only success matters. While detached, the answer is
        // dropped.
        if (fragment.isAdded()) {
            fragment.startActivity(new Intent(fragment.getActivity(), BorrowMoneyAct.class));
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse errorResponse) {
        // No toast while detached, or without an error response.
        if (fragment.isAdded() && errorResponse != null) {
            ToastUtils.showShort(fragment.getActivity(), errorResponse.getMessage());
        }
    }
}
