package cn.solleza.dmfinance.ui;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.data.model.PaymentGroup;

/** Answer to the payment methods request: shows the methods ({"payments": [...]}). */
public class ChoosePaymentResponseHandler extends CjjHttpCallback<String> {
    private final ChoosePaymentActivity activity;

    public ChoosePaymentResponseHandler(ChoosePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponse(String data) {
        // Each answer replaces the previous group, and the list is then rebuilt from it. A failure
        // keeps the old group and only shows a toast.
        activity.paymentGroup = new Gson().fromJson(data, PaymentGroup.class);
        activity.renderPaymentList();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
    }
}
