/*
 * Handles the bank-name lookup for AddDebitCardAct by writing the result into the static
 * AddDebitCardAct.bankNameView, which it reaches through the class rather than through the held
 * activity.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.bean.BeanResp4BankName;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

class BankNameCallback extends CjjHttpCallback<BeanResp4BankName> {
    final AddDebitCardAct activity;

    BankNameCallback(AddDebitCardAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // A non-null ErrorResponse only blanks the field and shows no message; a null one shows
        // the generic network toast.
        if (error != null) {
            AddDebitCardAct.bankNameView.setText("");
        } else {
            ToastUtils.showLong(activity.mContext, "网络不给力，请稍后再试");
        }
    }

    @Override
    public void onResponse(BeanResp4BankName name) {
        LogUtils.infoWithTag("info:bankName;", name.getBankName());
        AddDebitCardAct.bankNameView.setText(name.getBankName());
    }

}
