/*
 * Applies a province picked in ProvinceCallback's dialog. The full name goes to hidprovince, and
 * the field shows up to four characters plus "..." when the name is longer. The city and county
 * fields are emptied so no choice made under the previous province stays shown.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class ProvinceClickListener implements DialogInterface.OnClickListener{
	final ProvinceCallback activity;
	
	ProvinceClickListener(ProvinceCallback act){
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.activity.hidprovince = activity.activity.province[which];
		if (activity.activity.hidprovince.length() > 4) {
		    activity.activity.location_province_personal.setText(activity.activity.hidprovince.substring(0, 4) + "...");
		    activity.activity.location_province_personal.setSingleLine(true);
		} else {
		    activity.activity.location_province_personal.setText(activity.activity.hidprovince);
		}
		activity.activity.location_city_personal.setText("");
		activity.activity.location_county_personal.setText("");
	}
}
