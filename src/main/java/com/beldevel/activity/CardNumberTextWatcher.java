/*
 * Formats the card number field into space-separated groups of four as the user types, and calls
 * activity.getBankName with Config4App.CREDIT at set lengths. beforeTextChanged stores the old
 * length so afterTextChanged can tell typing from deleting.
 */
package com.beldevel.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.beldevel.other.Config4App;

class CardNumberTextWatcher implements TextWatcher{
	
	int previousLength ;
    int currentLength ;
    
    final BindingCreditCardAct activity;
    
    CardNumberTextWatcher(BindingCreditCardAct act){
    	this.activity = act;
    	this.previousLength = 0;
        this.currentLength = 0;
    }
	
	@Override
	public void afterTextChanged(Editable editable) {
		String cardNumber = activity.cardText.getText().toString();
		currentLength = cardNumber.length();
		if (currentLength > previousLength) {
			// The fifth, tenth or fifteenth character gets a space before it, so "12345" becomes
			// "1234 5". The setText call re-enters this watcher with length 6, which matches none
			// of these lengths.
			if (cardNumber.length() == 5 || cardNumber.length() == 10
					|| cardNumber.length() == 15) {
				cardNumber = new StringBuffer(cardNumber).insert(
						cardNumber.length() - 1, " ").toString();
				activity.cardText.setText(cardNumber);
				activity.cardText.setSelection(activity.cardText.getText().length());
			}
		} else {
			// Backspacing "1234 5" to "1234 " also drops the trailing space, leaving "1234".
			if(cardNumber.endsWith(" ")) {
				cardNumber = new StringBuffer(cardNumber).delete(currentLength - 1, currentLength)
						.toString();
				activity.cardText.setText(cardNumber);
				activity.cardText.setSelection(activity.cardText.getText().length());
			}
		}
		
		// 19 characters is sixteen digits plus three spaces; the first 12 characters, spaces
		// included, are sent.
		if (currentLength == 19) {
			activity.getBankName(editable.subSequence(0, 12).toString(),Config4App.CREDIT);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
		previousLength = sequence.length();
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		if (sequence.length() == 12) {
			activity.getBankName(sequence.toString(), Config4App.CREDIT);
		} else if (sequence.length() < 12) {
			activity.bankView.setText("");
		}
	}

}
