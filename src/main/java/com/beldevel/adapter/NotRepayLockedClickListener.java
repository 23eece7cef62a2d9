/*
 * Empty click handler set on a locked installment's check icon, so a tap on it changes neither the
 * selection nor the total.
 */
package com.beldevel.adapter;

import android.view.View;

/**
 * @description : 锁定期数的点击事件(不做处理).
 */
class NotRepayLockedClickListener implements View.OnClickListener{
	final Adapter4BorrowAlsoDeal_NotRepay adapter;
	
	NotRepayLockedClickListener(Adapter4BorrowAlsoDeal_NotRepay adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	}
	
}
