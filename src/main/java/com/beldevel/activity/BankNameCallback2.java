/*
 * Puts the bank name from a BeanResp4BankName response into BindingCreditCardAct's bankView, or
 * clears it when the lookup fails. On success and in the error paths other than code 1006, the
 * activity's isLastCheck flag is cleared before its toast or dialog is shown. That feedback
 * therefore appears once for each time the flag is set, while lookups made with the flag off only
 * update bankView.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4BankName;

import commutils.LogUtils;
import commutils.ToastUtils;

class BankNameCallback2 extends CjjHttpCallback<BeanResp4BankName>{
	final BindingCreditCardAct activity;
	
	BankNameCallback2(BindingCreditCardAct act){
		this.activity = act;
	}
	
	@Override
	public void onError(com.squareup.okhttp.Request request, Exception e, ErrorResponse error) {
		if (error != null) {
			// Code 1006 is passed to MobileApplication.showError; any other code counts as a
			// rejected card number.
			if (error.getCode() == 1006) {
				MobileApplication.showError(activity, error, activity.mContext);
			} else {
				//卡号未通过验证，清空银行名称
				activity.bankView.setText("");
				if (activity.isLastCheck) {
					activity.isLastCheck = false;
					ToastUtils.showLong(activity.mContext, "不支持此银行信用卡，请更换一张");
				}
			}
		} else {
			if (activity.isLastCheck) {
				activity.isLastCheck = false;
				ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
			}
		}
	}
	
	@Override
	public void onResponse(BeanResp4BankName response) {
		LogUtils.infoWithTag("info:bankName;", response.getBankName());
		activity.bankView.setText(response.getBankName());
		if (activity.isLastCheck) {
			activity.isLastCheck = false;
			activity.showDialog();
		}
	}
}
