/*
 * Receives the card-list reply for MyCardManagerAct: it closes the waiting dialog on either
 * outcome, reports failures through the application error display or a poor-network toast, and on
 * success logs the cards and hands them to cardManagerDeal.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.bean.BeanResp4Cards;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 卡列表信息处理
 */
class CardListCallback extends CjjHttpCallback<BeanResp4Cards> {

	final MyCardManagerAct cardManagerAct;

	CardListCallback(MyCardManagerAct cardManagerAct) {
		this.cardManagerAct = cardManagerAct;
	}

	@Override
	public void onError(Request request, Exception e, ErrorResponse errorResponse) {
		MobileApplication.stopWaitingDialog(this.cardManagerAct.mContext);
		// The stack trace is printed for every failure, before deciding which message the user
		// sees.
		e.printStackTrace();
		if (errorResponse != null) {
			MobileApplication.showError(this.cardManagerAct, errorResponse, this.cardManagerAct.mContext);
		} else {
			ToastUtils.showLong(this.cardManagerAct.mContext, "当前网络不给力");
		}
	}

	@Override
	public void onResponse(BeanResp4Cards response) {
		MobileApplication.stopWaitingDialog(this.cardManagerAct.mContext);
		LogUtils.infoWithTag("cards>>response:", response.toString());
		this.cardManagerAct.cardManagerDeal(response);
	}

}
