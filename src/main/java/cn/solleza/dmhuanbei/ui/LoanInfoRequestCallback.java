package cn.solleza.dmhuanbei.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.data.api.loan.LoanInfoRequest;
import com.beldevel.manager.StatusManager;
import com.beldevel.status.LoanStatus;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

/**
 * Receives an approved account's loan info: keeps the loan status, then draws the arc, the
 * buttons, the normal or overdue layout and the loan figures. An unknown loan status keeps the
 * previous one.
 */
class LoanInfoRequestCallback extends CjjHttpCallback<LoanInfoRequest> {
    final HuanbeiContainerFragment fragment;

    LoanInfoRequestCallback(HuanbeiContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(LoanInfoRequest response) {
        // The server's status is matched to an enum name ignoring case, so "overdue" matches
        // OVERDUE. A null or unknown status keeps the previous loan status.
        for (LoanStatus status : LoanStatus.values()) {
            if (status.name().equalsIgnoreCase(response.getLoanStatus())) {
                StatusManager.getInstance().setLoanStatus(status);
            }
        }
        // The loan status is stored before this check, so it is kept even when nothing can be
        // drawn.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.updateCircleProgress(response);
        fragment.updateActionButtons();
        fragment.updateExpiredVisibility();
        fragment.updateDebitInfo(response);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse errorResponse) {
        // No toast while detached, or without an error response.
        if (fragment.isAdded() && errorResponse != null) {
            ToastUtils.showShort(fragment.getActivity(), errorResponse.getMessage());
        }
    }
}
