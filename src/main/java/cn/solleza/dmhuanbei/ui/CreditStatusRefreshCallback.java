package cn.solleza.dmhuanbei.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.data.api.credit.CreditStatusResponse;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

/**
 * Receives the credit status fetched again for the right button: takes it over, redraws the
 * status view and opens the screen of the next step.
 */
class CreditStatusRefreshCallback extends CjjHttpCallback<CreditStatusResponse> {
    final HuanbeiContainerFragment fragment;

    CreditStatusRefreshCallback(HuanbeiContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(CreditStatusResponse response) {
        // The status is taken over even when the fragment is detached.
        fragment.applyCreditStatus(response);
        if (fragment.isAdded()) {
            fragment.refreshStatusView();
            // Navigation comes after the redraw and acts on the status just taken over. It only
            // happens while attached.
            fragment.navigateByStatus();
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse errorResponse) {
        if (fragment.isAdded() && errorResponse != null) {
            // No toast while detached, or without an error response.
            ToastUtils.showShort(fragment.getActivity(), errorResponse.getMessage());
        }
    }
}
