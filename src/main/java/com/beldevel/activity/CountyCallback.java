/*
 * Turns the county list for AddPersonalInfoAct into a pick dialog built from the activity's county
 * array. CountyClickListener reads that same array by the chosen index.
 */
package com.beldevel.activity;

import android.app.AlertDialog;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.R;

import commutils.ToastUtils;

class CountyCallback extends CjjHttpCallback<String>{
	final AddPersonalInfoAct activity;
	
	CountyCallback(AddPersonalInfoAct act){
		this.activity = act;
	}
	
	@Override
	public void onError(com.squareup.okhttp.Request request, Exception e, ErrorResponse error) {
		// Only failures without a ErrorResponse are reported to the user.
		if (error == null) {
			ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
		}
	}
	
	@Override
	public void onResponse(String result) {
		// Brackets and quotes are removed before splitting, so ["X","Y"] becomes the items X and
		// Y.
		if (result != null && result.split(",").length > 0) {
			activity.county = result.replace("[", "").replace("]", "").replace("\"", "").split(",");
			new AlertDialog.Builder(activity).setItems(activity.county, new CountyClickListener(this)).show();
		}
	}
}
