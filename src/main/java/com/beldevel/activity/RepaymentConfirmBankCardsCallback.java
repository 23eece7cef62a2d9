/*
 * Fetches the bank cards usable for repayment and hands the whole list to
 * RepaymentConfirmAct.loadData4CardNum. Errors are logged with the request, then shown through
 * MobileApplication.showError when an ErrorResponse is present, or as the connect_error toast
 * otherwise. No waiting dialog is touched here.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.Bean4BankCard;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

import java.util.List;

/**
 * 访问服务器-->获取还款银行卡
 */
class RepaymentConfirmBankCardsCallback extends CjjHttpCallback<List<Bean4BankCard>> {

    final RepaymentConfirmAct activity;

    RepaymentConfirmBankCardsCallback(RepaymentConfirmAct act) {
        activity = act;
    }

    @Override
    public void onError(Request request, Exception error, ErrorResponse e) {
        LogUtils.infoWithTag("url", request.toString());
        if (e != null) {
            MobileApplication.showError(activity, e, activity.mContext);
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error) );
        }
    }

    @Override
    public void onResponse(List<Bean4BankCard> bean) {
        // The list must be non-null because its size is logged before the activity receives it. An
        // empty list is passed on as is.
        LogUtils.infoWithTag("info:respDataSize===", bean.size() + "");
        activity.loadData4CardNum(bean);
    }

}
