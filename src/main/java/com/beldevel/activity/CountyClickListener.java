/*
 * Applies a county picked in CountyCallback's dialog. The full name goes to hidcounty, and the
 * field shows it cut to four characters plus "..." when it is longer.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class CountyClickListener implements DialogInterface.OnClickListener{
	
	final CountyCallback activity;
	
	CountyClickListener(CountyCallback act){
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.activity.hidcounty = activity.activity.county[which];
		if (activity.activity.hidcounty.length() > 4) {
			activity.activity.location_county_personal.setText(activity.activity.hidcounty.substring(0, 4) + "...");
			// Single-line mode is set only when the name is shortened.
			activity.activity.location_county_personal.setSingleLine(true);
		} else {
			activity.activity.location_county_personal.setText(activity.activity.hidcounty);
		}
	}
	
}
