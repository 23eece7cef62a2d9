/*
 * Completes a follow-up request for LoginAct: on failure it closes the waiting dialog and reports
 * the error, and on success it closes the dialog and hands the status captured at construction to
 * statusDeal.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4Status;
import com.squareup.okhttp.Request;
import commutils.ToastUtils;

class LoginStatusDealCallback extends CjjHttpCallback<BeanResp4Status> {

	final LoginAct loginAct;
   /**
    * Status captured when the callback is created; onResponse uses this rather than the reply it
    * receives.
    */
   final BeanResp4Status status;

	LoginStatusDealCallback(LoginAct loginAct, BeanResp4Status status) {
		this.loginAct = loginAct;
      this.status = status;
	}

	@Override
	public void onError(Request request, Exception e, ErrorResponse errorResponse) {
		MobileApplication.stopWaitingDialog(this.loginAct.mContext);
		if (errorResponse != null) {
			MobileApplication.showError(this.loginAct, errorResponse, this.loginAct.mContext);
		} else {
			ToastUtils.showLong(this.loginAct.mContext, this.loginAct.getResources().getString(R.string.connect_error));
		}
	}

	@Override
	public void onResponse(final BeanResp4Status response) {
		MobileApplication.stopWaitingDialog(this.loginAct.mContext);
      this.loginAct.statusDeal(this.status);
	}
}
