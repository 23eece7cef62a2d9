/*
 * Fills in the bank name for the card being bound in MyBindingCreditCardAct. The activity's
 * isLastCheck flag marks the lookup that should end in user feedback: whichever outcome arrives
 * while it is set clears it, so the toast or confirmation dialog appears once per flagged lookup.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4BankName;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 信用卡银行名查询回调
 *
 */
class CreditCardBankNameCallback extends CjjHttpCallback<BeanResp4BankName> {

	final MyBindingCreditCardAct creditCardAct;

	CreditCardBankNameCallback(MyBindingCreditCardAct creditCardAct) {
		this.creditCardAct = creditCardAct;
	}

	@Override
	public void onError(Request request, Exception e, ErrorResponse errorResponse) {
		if (errorResponse != null) {
			// Code 1006 goes to the application's error display; any other server error blanks the
			// bank name and, on a flagged lookup, says the card is not supported.
			if (errorResponse.getCode() == 1006) {
				MobileApplication.showError(this.creditCardAct, errorResponse, this.creditCardAct.mContext);
			} else {
				this.creditCardAct.bankView.setText("");
				if (this.creditCardAct.isLastCheck) {
					this.creditCardAct.isLastCheck = false;
					ToastUtils.showLong(this.creditCardAct.mContext, "不支持此银行信用卡，请更换一张");
				}
			}
		} else {
			if (this.creditCardAct.isLastCheck) {
				this.creditCardAct.isLastCheck = false;
				ToastUtils.showLong(this.creditCardAct.mContext,
						this.creditCardAct.getResources().getString(R.string.connect_error));
			}
		}
	}

	@Override
	public void onResponse(BeanResp4BankName response) {
		LogUtils.infoWithTag("info:bankName;", response.getBankName());
		this.creditCardAct.bankView.setText(response.getBankName());
		// Only the flagged lookup opens the confirmation dialog; plain lookups just update the
		// bank name.
		if (this.creditCardAct.isLastCheck) {
			this.creditCardAct.isLastCheck = false;
			this.creditCardAct.showDialog();
		}
	}

}
