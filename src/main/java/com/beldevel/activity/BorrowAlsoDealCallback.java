/*
 * Handles the repayment-detail request. Both paths hide the loading text. Errors show the server's
 * error or a fixed network toast. A null body shows a no-more-data toast, and any other body is
 * handed to loadBorrowAlsoDeal.
 */
package com.beldevel.activity;

import android.view.View;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.bean.BeanResp4BorrowAlsoDeal;
import com.squareup.okhttp.Request;

import commutils.LogUtils;
import commutils.ToastUtils;

class BorrowAlsoDealCallback extends CjjHttpCallback<BeanResp4BorrowAlsoDeal> {
	final BorrowAlsoDealAct act;

	BorrowAlsoDealCallback(BorrowAlsoDealAct act) {
		this.act = act;
	}

	@Override
	public void onError(Request request,
			Exception e, ErrorResponse error) {
		act.loadingTxtView.setVisibility(View.GONE);
		LogUtils.infoWithTag("url", request.toString());
		if (error != null) {
			MobileApplication.showError(act, error,
                    act.mContext);
		} else {
			// This branch runs when there is no server error; it prints the exception's stack
			// trace before showing the fixed toast.
			e.printStackTrace();
			ToastUtils.showLong(act.mContext, "网络不给力，请稍后再试");
		}
	}

	@Override
	public void onResponse(BeanResp4BorrowAlsoDeal resp) {
		act.loadingTxtView.setVisibility(View.GONE);
		if (resp == null) {
			ToastUtils.showLong(act.mContext, "暂无更多数据");
		} else {
			act.loadBorrowAlsoDeal(resp);
		}
	}
}
