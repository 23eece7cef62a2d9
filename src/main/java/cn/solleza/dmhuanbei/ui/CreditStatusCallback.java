package cn.solleza.dmhuanbei.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.data.api.credit.CreditStatusResponse;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

/**
 * Receives the credit status for the loan tab: takes it over and redraws the status view.
 */
class CreditStatusCallback extends CjjHttpCallback<CreditStatusResponse> {
    final HuanbeiContainerFragment fragment;

    CreditStatusCallback(HuanbeiContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(CreditStatusResponse response) {
        // The status is taken over even when the fragment is detached. Only the redraw needs it
        // attached.
        fragment.applyCreditStatus(response);
        if (fragment.isAdded()) {
            fragment.refreshStatusView();
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse errorResponse) {
        // No toast while detached, since there is no activity to show it on. None either when
        // there is no error response.
        if (fragment.isAdded() && errorResponse != null) {
            ToastUtils.showShort(fragment.getActivity(), errorResponse.getMessage());
        }
    }
}
