/*
 * Handles the Bean4Security response for AddTradingPasswordAct. On error it logs the request and
 * shows a toast with either the ErrorResponse message or a fixed network message.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.bean.Bean4Security;

import commutils.LogUtils;
import commutils.ToastUtils;

class SecurityCallback extends CjjHttpCallback<Bean4Security> {

	final AddTradingPasswordAct activity;
	
	SecurityCallback(AddTradingPasswordAct act){
		this.activity = act;
	}

	@Override
	public void onError(com.squareup.okhttp.Request request, Exception e, ErrorResponse error) {
		LogUtils.infoWithTag("url", request.toString());
		if (error != null) {
			ToastUtils.showLong(activity.mContext, error.getMessage());
			LogUtils.infoWithTag("errorResponse", error.getMessage() + error.getCode());
		} else {
			ToastUtils.showLong(activity.mContext, "网络不给力，请稍后再试");
		}
	}

	@Override
	public void onResponse(Bean4Security response) {
		if (response != null) {
			LogUtils.infoWithTag("info:", response.toString());
			// The bean is stored on the activity before addTradingPwdAction is called, so it is
			// already in place when that call starts. A null response does nothing.
			activity.resultBean = response;
			activity.addTradingPwdAction();
		}
	}
}
