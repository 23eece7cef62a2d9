package cn.solleza.dmfinance.ui;

import com.squareup.okhttp.Request;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.data.model.PortfolioPayInfo;

/** Answer to the portfolio pay-info request: keeps the PortfolioPayInfo and shows it. */
public class PayInfoCallback extends CjjHttpCallback<PortfolioPayInfo> {
    private final PortfolioPayActivity activity;

    public PayInfoCallback(PortfolioPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        // The dialog may be null or already closed. This is the one place it is closed after the
        // request.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponse(PortfolioPayInfo data) {
        // Stored before bindPayInfo, which reads it. Submitting and card picking do nothing while
        // it is null.
        activity.payInfo = data;
        activity.bindPayInfo();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Shows the exception's message, or an empty text if there is none. The ErrorResponse is
        // not used.
        ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
    }
}
