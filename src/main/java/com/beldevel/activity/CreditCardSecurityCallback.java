/*
 * Receives the security bean requested by MyBindingCreditCardAct. Failures log the request and
 * toast the server message or connect_error; a non-null reply is stored on the activity and
 * advances the flow through nextAction.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.R;
import com.beldevel.bean.Bean4Security;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

class CreditCardSecurityCallback extends CjjHttpCallback<Bean4Security> {
	final MyBindingCreditCardAct creditCardAct;
	CreditCardSecurityCallback(MyBindingCreditCardAct creditCardAct) {
		this.creditCardAct = creditCardAct;
	}

	@Override
	public void onError(Request request, Exception e, ErrorResponse errorResponse) {
		LogUtils.infoWithTag("url", request.toString());
		if (errorResponse != null) {
			// The server's own message is toasted directly here rather than passed to
			// MobileApplication.showError.
			ToastUtils.showLong(this.creditCardAct.mContext, errorResponse.getMessage());
			LogUtils.infoWithTag("errorResponse", errorResponse.getMessage() + errorResponse.getCode() + "");
		} else {
			ToastUtils.showLong(this.creditCardAct.mContext,
					creditCardAct.getResources().getString(R.string.connect_error));
		}
	}

	@Override
	public void onResponse(Bean4Security response) {
		if (response != null) {
			LogUtils.infoWithTag("info:", response.toString());
			// resultBean is set before nextAction runs, so it already holds this reply when the
			// next step starts; a null reply is ignored.
			this.creditCardAct.resultBean = response;
			this.creditCardAct.nextAction();
		}
	}
}
