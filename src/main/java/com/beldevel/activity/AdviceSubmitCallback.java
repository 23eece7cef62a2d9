/*
 * Handles the server reply to a submitted advice message for MyAdviceEditAct: both outcomes first
 * close the waiting dialog, then a failure is reported through the application error display or a
 * connection toast, and success shows a confirmation toast and closes the screen.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.Bean4Security;
import com.squareup.okhttp.Request;
import commutils.ToastUtils;

class AdviceSubmitCallback extends CjjHttpCallback<Bean4Security> {

	final MyAdviceEditAct adviceAct;

	AdviceSubmitCallback(MyAdviceEditAct adviceAct) {
		this.adviceAct = adviceAct;
	}

	@Override
	public void onError(Request request, Exception e, ErrorResponse errorResponse) {
		// 加载数据对话框
		MobileApplication.stopWaitingDialog(this.adviceAct.mContext);
		// A null errorResponse means no server error body arrived, so the generic connect_error
		// text is shown instead.
		if (errorResponse != null) {
			MobileApplication.showError(this.adviceAct, errorResponse, this.adviceAct.mContext);
		} else {
			ToastUtils.showLong(this.adviceAct.mContext,
					this.adviceAct.getResources().getString(R.string.connect_error));
		}
	}

	@Override
	public void onResponse(Bean4Security response) {
		MobileApplication.stopWaitingDialog(this.adviceAct.mContext);
		ToastUtils.showLong(this.adviceAct.mContext, "反馈成功，我们会第一时间联系您");
		this.adviceAct.finish();
	}
}
