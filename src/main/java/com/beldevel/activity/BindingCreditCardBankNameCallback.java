/*
 * Handles the bank-name request sent from the credit-card binding screen. Both paths first close
 * the waiting dialog. On failure it shows the server's error, or a generic connection message if
 * there is no server error. On success it moves on to the personal-info screen.
 */
package com.beldevel.activity;

import android.content.Intent;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4BankName;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

class BindingCreditCardBankNameCallback extends CjjHttpCallback<BeanResp4BankName> {
    final BindingCreditCardAct act;

    BindingCreditCardBankNameCallback(BindingCreditCardAct act) {
        this.act = act;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        MobileApplication.stopWaitingDialog(act.mContext);
        if (error != null) {
            MobileApplication.showError(act, error,
                    act.mContext);
        } else {
            ToastUtils.showLong(act.mContext,
                    act.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4BankName resp) {
        MobileApplication.stopWaitingDialog(act.mContext);
        // The response body is not read: any success opens AddPersonalInfoAct, and finish removes
        // the binding screen so Back does not return to it.
        Intent intent = new Intent(act, AddPersonalInfoAct.class);
        act.startActivity(intent);
        act.finish();
    }
}
