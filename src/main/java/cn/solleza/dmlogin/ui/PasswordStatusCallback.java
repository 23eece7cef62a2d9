package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.ProgressHelper;
import com.beldevel.data.api.credit.CreditStatusResponse;
import com.squareup.okhttp.Request;

/**
 * The credit account's status: its trade password row shows once the account is approved
 * ("ACCEPTED"), and stays hidden otherwise or when the status can't be had.
 */
class PasswordStatusCallback extends CjjHttpCallback<CreditStatusResponse> {
    final PasswordSecurityActivity activity;

    PasswordStatusCallback(PasswordSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        // Dismissed after success and error alike.
        ProgressHelper.dismiss();
    }

    @Override
    public void onResponse(CreditStatusResponse response) {
        // The status must equal "ACCEPTED" exactly, case included. A null response or any other
        // status hides the row.
        activity.modifyHbPasswordLayout.setVisibility(
                response != null && "ACCEPTED".equals(response.getStatus()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // A failed request hides the row, as an unapproved account does.
        activity.modifyHbPasswordLayout.setVisibility(View.GONE);
    }
}
