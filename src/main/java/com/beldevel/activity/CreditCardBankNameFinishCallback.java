/*
 * Handles the final request of the credit-card binding screen: both outcomes close the waiting
 * dialog, failures are reported through the application error display or a connect_error toast,
 * and success closes MyBindingCreditCardAct.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4BankName;
import com.squareup.okhttp.Request;
import commutils.ToastUtils;

class CreditCardBankNameFinishCallback extends CjjHttpCallback<BeanResp4BankName> {

	final MyBindingCreditCardAct creditCardAct;

	CreditCardBankNameFinishCallback(MyBindingCreditCardAct creditCardAct) {
		this.creditCardAct = creditCardAct;
	}

	@Override
	public void onError(Request request, Exception e, ErrorResponse errorResponse) {
		MobileApplication.stopWaitingDialog(this.creditCardAct.mContext);
		if (errorResponse != null) {
			MobileApplication.showError(this.creditCardAct, errorResponse, this.creditCardAct.mContext);
		} else {
			ToastUtils.showLong(this.creditCardAct.mContext,
					this.creditCardAct.getResources().getString(R.string.connect_error));
		}
	}

	@Override
	public void onResponse(BeanResp4BankName response) {
		// The returned bank name is not read here; success only ends the screen.
		MobileApplication.stopWaitingDialog(this.creditCardAct.mContext);
		this.creditCardAct.finish();
	}
}
