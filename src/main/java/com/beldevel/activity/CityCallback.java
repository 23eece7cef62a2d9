/*
 * Turns the city list for AddPersonalInfoAct into a pick dialog. The parsed names are stored in
 * the activity's city array, and the dialog is built from that same array, which CityClickListener
 * indexes with the chosen position.
 */
package com.beldevel.activity;

import android.app.AlertDialog;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.R;

import commutils.ToastUtils;

class CityCallback extends CjjHttpCallback<String>{
	final AddPersonalInfoAct activity;
	
	CityCallback(AddPersonalInfoAct act){
		this.activity = act;
	}
	
	@Override
	public void onError(com.squareup.okhttp.Request request, Exception e, ErrorResponse error) {
		// A toast is shown only when no ErrorResponse came back; other errors give no feedback.
		if (error == null) {
			ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
		}
	}
	
	@Override
	public void onResponse(String result) {
		// Brackets and quotes are stripped before splitting on commas, so ["A","B"] gives the
		// items A and B.
		if (result != null && result.split(",").length > 0) {
			activity.city = result.replace("[", "").replace("]", "").replace("\"", "").split(",");
			new AlertDialog.Builder(activity).setItems(activity.city, new CityClickListener(this)).show();
		}
		
	}
}
