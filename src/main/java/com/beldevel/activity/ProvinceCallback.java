/*
 * Turns the province list for AddPersonalInfoAct into a pick dialog. The parsed names go to the
 * activity's province array, which ProvinceClickListener indexes with the chosen position.
 */
package com.beldevel.activity;

import android.app.AlertDialog;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.R;

import commutils.ToastUtils;

class ProvinceCallback extends CjjHttpCallback<String>{
	final AddPersonalInfoAct activity;
	
	ProvinceCallback(AddPersonalInfoAct act){
		this.activity = act;
	}
	
	@Override
	public void onError(com.squareup.okhttp.Request request, Exception e, ErrorResponse error) {
		// Only failures without a ErrorResponse show a toast; errors that carry one are dropped
		// silently.
		if (error == null) {
			ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
		}
	}
	
	@Override
	public void onResponse(String result) {
		// A null result shows nothing. Otherwise brackets and quotes are removed and the text is
		// split on commas, so ["P","Q"] gives the items P and Q.
		if (result != null && result.split(",").length > 0) {
			activity.province = result.replace("[", "").replace("]", "").replace("\"", "").split(",");
			new AlertDialog.Builder(activity).setItems(activity.province, new ProvinceClickListener(this)).show();
		}
	}
	
}
