/*
 * Applies a city picked in CityCallback's dialog. The full name is stored in hidcity, the field
 * shows at most four characters plus "...", and the county field is emptied so a county from the
 * previous city is not left showing.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class CityClickListener implements DialogInterface.OnClickListener{
	
	final CityCallback activity;
	
	CityClickListener(CityCallback act){
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.activity.hidcity = activity.activity.city[which];
		if (activity.activity.hidcity.length() > 4) {
			activity.activity.location_city_personal.setText(activity.activity.hidcity.substring(0, 4) + "...");
			activity.activity.location_city_personal.setSingleLine(true);
		} else {
			activity.activity.location_city_personal.setText(activity.activity.hidcity);
		}
		activity.activity.location_county_personal.setText("");
	}
	
}
