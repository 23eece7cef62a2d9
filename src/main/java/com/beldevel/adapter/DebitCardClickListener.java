/*
 * Handles a tap on a debit card row. It reads the Bean4BankCard from the tapped view's tag and,
 * only when that card is not the default, shows a dialog. Confirming the dialog goes on to
 * SetDefaultCardListener, and cancelling goes to DialogCancelListener. A tap on the default card
 * does nothing.
 */
package com.beldevel.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.beldevel.bean.Bean4BankCard;

/**
 * @description : 储蓄卡点击事件.
 */
class DebitCardClickListener implements View.OnClickListener{
	final Adapter4DebitCard adapter;
	DebitCardClickListener(Adapter4DebitCard adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The cast assumes the view is the root LinearLayout that Adapter4DebitCard tagged with a
		// Bean4BankCard; any other view or tag throws.
		Bean4BankCard mBean4BankCard = (Bean4BankCard)((LinearLayout)v).getTag();
		if(!mBean4BankCard.isDefault()){//没有默认则出现提醒框
			AlertDialog dialog = new AlertDialog.Builder(adapter.mContext)
			.setTitle("设置为默认还款储蓄卡？")
			.setPositiveButton("确认", new SetDefaultCardListener(this, mBean4BankCard))
			.setNegativeButton("取消", new DialogCancelListener(this))
			.create();
			dialog.show();
		}
	}
}
