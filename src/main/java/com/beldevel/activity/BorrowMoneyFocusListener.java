/*
 * When it gains focus, the listener empties the activity's amount field and colours the underline
 * view blue; losing focus turns the underline gray again but does not restore the text.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

class BorrowMoneyFocusListener implements View.OnFocusChangeListener {
	final BorrowMoneyAct act;

	BorrowMoneyFocusListener(BorrowMoneyAct act) {
		this.act = act;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			act.maxMoneyView.setText("");
			act.line_maxMoneyView
					.setBackgroundResource(R.color.color_text_blue);
		} else {
			act.line_maxMoneyView
					.setBackgroundResource(R.color.color_line_gray);
		}
	}
}
