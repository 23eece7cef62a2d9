package cn.solleza.dmhuanbei.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.ProgressHelper;
import com.beldevel.data.api.credit.CreditStatusResponse;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

/**
 * Receives the credit status for the "mine" page: keeps the status and whether a debit card is
 * bound, then updates the page's entries. A failure shows its message and leaves the page.
 */
class MineCreditCallback extends CjjHttpCallback<CreditStatusResponse> {
    final HuanbeiMineFragment fragment;

    MineCreditCallback(HuanbeiMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(CreditStatusResponse response) {
        // The static status is set before the attachment check, so it is updated even when this
        // page is gone.
        ProgressHelper.creditStatus = response.getStatus();
        if (!fragment.isAdded()) {
            return;
        }
        // Kept in the fragment's arguments, which survive a re-creation of the fragment, and read
        // back by updateViews.
        fragment.getArguments().putBoolean("isBindDebitCard", response.isBindDebitCard());
        fragment.updateViews();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse errorResponse) {
        // No toast while detached, or without an error response.
        if (fragment.isAdded() && errorResponse != null) {
            ToastUtils.showShort(fragment.getActivity(), errorResponse.getMessage());
        }
    }
}
