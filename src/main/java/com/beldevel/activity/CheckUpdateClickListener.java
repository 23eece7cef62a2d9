/*
 * Starts MobileApplication's update check, with a false flag, from the about screen's context when
 * clicked.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.MobileApplication;

class CheckUpdateClickListener implements View.OnClickListener {
	final MyAboutHbAct aboutAct;

	CheckUpdateClickListener(MyAboutHbAct argAct) {
		this.aboutAct = argAct;
	}

	@Override
	public void onClick(View v) {
		MobileApplication.checkUpdate(aboutAct.mContext, false);
	}
}
