package cn.solleza.dmfinance.ui;

import android.view.View;

import com.squareup.okhttp.Request;
import com.solleza.dmfinance.R;

import org.json.JSONObject;

import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.Navigator;

/**
 * Answer to the purchase check (after a card was added): when the fund can be bought the payment
 * methods are offered; otherwise the server's message is shown and closing it ends the router.
 * Data: {"canPurchase", "message"}.
 */
public class PurchaseStatusCallback extends CjjHttpCallback<JSONObject> {
    private final PurchaseFundActionActivity activity;
    private final String fundttType;

    public PurchaseStatusCallback(PurchaseFundActionActivity activity, String fundttType) {
        this.activity = activity;
        this.fundttType = fundttType;
    }

    @Override
    public void onAfter(int id) {
        // Cleared whatever the outcome, ending the wait that began when the card screen was
        // opened.
        activity.isRequesting = false;
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(JSONObject data) {
        if (data.optBoolean("canPurchase", false)) {
            // fundttType here is the value given to the constructor, not activity.fundType.
            Navigator.getInstance().open(activity, "dmlife://choosePayment?accountType=" + activity.accountType
                    + "&fundttType=" + fundttType + "&fundCode=" + activity.fundCode + "&callbackKey=" + activity.callbackKey);
            activity.finish();
        } else {
            // optString yields an empty message when the key is absent.
            showMessage(data.optString("message"));
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Failures are shown the same way as a refusal, so closing the dialog ends the router in
        // both cases.
        showMessage(e == null || e.getMessage() == null ? "" : e.getMessage());
    }

    private void showMessage(String message) {
        final ConfirmDialog dialog = new ConfirmDialog(activity, ConfirmDialog.ONE_BUTTON);
        // Kept as the activity's loadingDialog; activity.dismissListener decides what closing it
        // does, whether by the button or otherwise.
        activity.loadingDialog = dialog;
        dialog.setMessage(message).setPositiveButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        activity.loadingDialog.setOnDismissListener(activity.dismissListener);
        activity.loadingDialog.show();
    }
}
