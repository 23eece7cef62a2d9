/*
 * Completes the trading password request for AddTradingPasswordAct, and both outcomes close the
 * waiting dialog first. An error goes to MobileApplication.showError, or to a fixed network toast
 * when no ErrorResponse came back. Success hides the keyboard, finishes both screens and shows a
 * toast.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;

import commutils.LogUtils;
import commutils.KeyboardUtils;
import commutils.ToastUtils;

class TradingPwdCallback extends CjjHttpCallback<String>{
	
	final AddTradingPasswordAct activity;
	
	TradingPwdCallback(AddTradingPasswordAct act){
		this.activity = act;
	}
	
	@Override
	public void onError(com.squareup.okhttp.Request request, Exception e, ErrorResponse error) {
		MobileApplication.stopWaitingDialog(activity.mContext);
		LogUtils.infoWithTag("url", request.toString());
		e.printStackTrace();
		if (error != null) {
			MobileApplication.showError(activity, error, activity.mContext);
		} else {
			ToastUtils.showLong(activity.mContext, "网络不给力，请稍后再试");
		}
	}
	
	@Override
	public void onResponse(String result) {
		MobileApplication.stopWaitingDialog(activity.mContext);
		KeyboardUtils.hideKeyboard(activity.pwdTextView, activity.mContext);
		
		// AddDebitCardAct is reached through its static act field, which must be set when this
		// runs.
		AddDebitCardAct.act.finish();
		activity.finish();
		
		ToastUtils.showLong(activity.mContext, "储蓄卡绑定成功");
	}
}
