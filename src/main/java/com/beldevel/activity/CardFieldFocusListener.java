/*
 * Empties the limit_binding text field each time it gains focus; focus on any other view, or
 * losing focus, does nothing.
 */
package com.beldevel.activity;

import android.view.View;
import android.widget.EditText;

import com.beldevel.R;

class CardFieldFocusListener implements View.OnFocusChangeListener {
	
	final BindingCreditCardAct activity;
	
	CardFieldFocusListener(BindingCreditCardAct act){
		this.activity = act;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.hasFocus()) {
			switch (v.getId()) {
				case R.id.limit_binding:
					 ((EditText) v).setText("");
					 break;
			}
		}
	}
}
