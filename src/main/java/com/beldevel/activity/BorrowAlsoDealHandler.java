/*
 * A Handler that, on message 1, writes the activity's totalAmount into the shared static
 * totalAmountView with two decimals; for example, 1234.5 shows as "共计： 1234.50". Other messages
 * are ignored.
 */
package com.beldevel.activity;

import android.os.Handler;
import android.os.Message;

import java.text.DecimalFormat;

class BorrowAlsoDealHandler extends Handler {
	final BorrowAlsoDealAct act;

	BorrowAlsoDealHandler(BorrowAlsoDealAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: {
			DecimalFormat df = new DecimalFormat("0.00");
			BaseAct4BalaceTransfer.totalAmountView.setText("共计： "
					+ df.format(act.totalAmount));
		}
			break;
		default:
			break;
		}
	}

}
