/*
 * Finishes a logout started from MineAct. Failures close the waiting dialog, log the request and
 * report the error; success closes any open HomeAct, clears the UserSession, and starts a fresh
 * HomeAct marked with isLoginOut before finishing MineAct.
 */
package com.beldevel.activity;

import android.content.Intent;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.Bean4Security;
import com.beldevel.data.UserSession;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 注销处理Callback
 *
 */
class LogoutCallback extends CjjHttpCallback<Bean4Security> {
	final MineAct mineAct;

	LogoutCallback(MineAct mineAct) {
		this.mineAct = mineAct;
	}

	@Override
	public void onError(Request request, Exception e, ErrorResponse errorResponse) {
		MobileApplication.stopWaitingDialog(this.mineAct.mContext);
		LogUtils.infoWithTag("url", request.toString());
		if (errorResponse != null) {
			MobileApplication.showError(this.mineAct, errorResponse, this.mineAct.mContext);
			LogUtils.infoWithTag("errorResponse", errorResponse.getMessage() + errorResponse.getCode() + "");
		} else {
			ToastUtils.showLong(this.mineAct.mContext,
					this.mineAct.getResources().getString(R.string.connect_error));
		}
	}

	@Override
	public void onResponse(Bean4Security response) {
		// 已经登录的HOME退出（从审批通过后的首页进入时没有，由新首页的退出关闭）
		if (HomeAct.act != null) {
			HomeAct.act.finish();
		}

		MobileApplication.stopWaitingDialog(this.mineAct.mContext);
		// Session data is cleared before the new HomeAct is started.
		UserSession.getInstance().clear();
		// 跳转至首页
		Intent intent = new Intent(this.mineAct, HomeAct.class);
		intent.putExtra("isLoginOut", true);
		this.mineAct.startActivity(intent);
		this.mineAct.finish();
	}
}
