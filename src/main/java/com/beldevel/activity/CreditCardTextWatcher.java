/*
 * Groups the card number of MyBindingCreditCardAct into blocks of four as it is typed and triggers
 * bank-name lookups by length, where lengths count the inserted spaces; beforeTextChanged records
 * the old length so afterTextChanged can tell typing from deleting.
 */
package com.beldevel.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.beldevel.other.Config4App;

class CreditCardTextWatcher implements TextWatcher {

	final MyBindingCreditCardAct creditCardAct;

	int lastLength = 0;

	int currentLength = 0;

	CreditCardTextWatcher(MyBindingCreditCardAct argAct) {

		this.creditCardAct = argAct;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// s:输入文本前的状态,也就是输入的 start:光标所在位置 count:要删除的文字数 after:添加的文字数
		this.lastLength = s.length();

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// s:输入文本后的状态 before:要被删除的文字数 count:要添加的文字数 start:光标所在位置
		// 控制键入
		if (s.length() == 12) {
			this.creditCardAct.getBankName(s.toString(), Config4App.CREDIT);
		} else if (s.length() < 12) {
			// 如果银行卡号没有填或者填充的不完整，则清空银行名
			this.creditCardAct.bankView.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// s: 改变后的结果
		String currenCardNum = this.creditCardAct.cardText.getText()
				.toString();
		this.currentLength = currenCardNum.length();
		if (this.currentLength > this.lastLength) {// 添加
			if (currenCardNum.length() == 5 || currenCardNum.length() == 10
					|| currenCardNum.length() == 15) {
				// 当前长度为5,10,15的时候添加空格
				this.creditCardAct.cardText.setText(new StringBuffer(currenCardNum).insert(currenCardNum.length() - 1, " ").toString());
				this.creditCardAct.cardText.setSelection(this.creditCardAct.cardText.getText().length());
			}
		} else {// 删除,如果第一位是空格就删除最后一位
			if (currenCardNum.startsWith(" ")) {
				this.creditCardAct.cardText.setText(new StringBuffer(currenCardNum).delete(this.currentLength - 1, this.currentLength).toString());
				this.creditCardAct.cardText.setSelection(this.creditCardAct.cardText.getText().length());
			}

		}
		// At 19 characters, four groups of four digits plus three spaces, the first 12 characters
		// are used for the lookup.
		if ((this.currentLength == 19)) {
			// 如果银行卡号填写完成，查询银行名字
			this.creditCardAct.getBankName(s.subSequence(0, 12).toString(), Config4App.CREDIT);
		}
	}

}
