package cn.solleza.dmfinance.ui;

import com.squareup.okhttp.Request;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;

/** Answer to a shared activity's reward request: the loading dialog closes; a failure is told. */
public class ActivityRequestCallback extends CjjHttpCallback<String> {
    private final FinanceTransactionSuccessActivity activity;

    public ActivityRequestCallback(FinanceTransactionSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        // isShowing keeps dismiss from running on a dialog that is not on screen.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // A missing exception or message shows an empty toast rather than "null".
        ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
    }
}
