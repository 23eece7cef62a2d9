/*
 * Does the same grouping and lookup work for the debit card field of AddDebitCardAct, with a space
 * also inserted at length 20, and re-checks the whole form through AllTextIsOk on every change;
 * the bank name view it clears is a static field of AddDebitCardAct.
 */
package com.beldevel.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.beldevel.other.Config4App;

class DebitCardTextWatcher implements TextWatcher {

	final AddDebitCardAct addCardAct;

	int lastLength = 0;

	int currentLength = 0;

	DebitCardTextWatcher(AddDebitCardAct argAct) {

		this.addCardAct = argAct;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// s:输入文本前的状态,也就是输入的 start:光标所在位置 count:要删除的文字数 after:添加的文字数
		this.lastLength = s.length();

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// s:输入文本后的状态 before:要被删除的文字数 count:要添加的文字数 start:光标所在位置

		if (s.length() == 12) {
			this.addCardAct.getBankName(s.toString(), Config4App.DEBIT);
		} else if (s.length() < 12) {
			// 如果银行卡号没有填或者填充的不完整，则清空银行名
			AddDebitCardAct.bankNameView.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// s: 改变后的结果
		String currenCardNum = this.addCardAct.cardNumView.getText()
				.toString();
		this.currentLength = currenCardNum.length();
		// Form validity is re-evaluated before any reformatting, on each edit including deletions.
		this.addCardAct.AllTextIsOk();
		if (this.currentLength > this.lastLength) {// 添加
			if (currenCardNum.length() == 5 || currenCardNum.length() == 10
					|| currenCardNum.length() == 15
					|| currenCardNum.length() == 20) {
				// 当前长度为5,10,15,20的时候添加空格
				this.addCardAct.cardNumView.setText(new StringBuffer(currenCardNum).insert(currenCardNum.length() - 1, " ").toString());
				this.addCardAct.cardNumView.setSelection(this.addCardAct.cardNumView.getText().length());
			}
		} else {// 删除,如果第一位是空格就删除最后一位
			// When deleting, text that begins with a space loses its last character.
			if (currenCardNum.startsWith(" ")) {
				this.addCardAct.cardNumView.setText(new StringBuffer(currenCardNum).delete(this.currentLength - 1, this.currentLength).toString());
				this.addCardAct.cardNumView.setSelection(this.addCardAct.cardNumView.getText().length());
			}

		}
		// Lookups fire at 18, 19, 21, 22 or 23 characters, spaces included; for example 19 is 16
		// digits with three spaces, and only the first 12 characters are sent.
		if ((this.currentLength == 18) || (this.currentLength == 19)
				|| (this.currentLength == 21) || (this.currentLength == 22)
				|| (this.currentLength == 23)) {
			// 如果银行卡号填写完成，查询银行名字
			this.addCardAct.getBankName(s.subSequence(0, 12).toString(), Config4App.DEBIT);
		}

	}

}
