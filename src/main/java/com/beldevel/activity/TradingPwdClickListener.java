/*
 * Routes AddTradingPasswordAct button clicks: ActAddTradingPwd_disBt finishes the screen,
 * ActAddTradingPwd_setBt calls getBean4Security, and any other view is ignored.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

class TradingPwdClickListener implements View.OnClickListener{
	
	final AddTradingPasswordAct activity;
	
	TradingPwdClickListener(AddTradingPasswordAct act){
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ActAddTradingPwd_disBt:
				activity.finish();
				break;
			case R.id.ActAddTradingPwd_setBt:
				activity.getBean4Security();
				break;
			default:
				break;
		}
	}
}
