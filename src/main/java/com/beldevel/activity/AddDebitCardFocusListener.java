/*
 * Shows or hides the clear buttons of the add-debit-card form's card-number and phone-number
 * fields as focus moves, and empties the verification-code field when that field gains focus.
 * Leaving either number field also runs the activity's AllTextIsOk check, so the form is
 * re-checked each time the user moves off one of them.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

class AddDebitCardFocusListener implements View.OnFocusChangeListener {
    final AddDebitCardAct act;

    AddDebitCardFocusListener(AddDebitCardAct act) {
        this.act = act;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.ActAddDbitCard_cardNum:
                    act.clearCardNumView.setVisibility(View.VISIBLE);
                    break;
                case R.id.ActAddDbitCard_phoneNum:
                    act.clearPhoneNumView.setVisibility(View.VISIBLE);
                    break;
                case R.id.ActAddDbitCard_phoneCode:
                    act.vCodeView.setText("");
                    break;

                default:
                    break;
            }
        } else {
            // Only the two number fields react to losing focus; the code field and any other view
            // do nothing here.
            switch (v.getId()) {
                case R.id.ActAddDbitCard_cardNum:
                    act.clearCardNumView.setVisibility(View.GONE);
                    act.AllTextIsOk();
                    break;
                case R.id.ActAddDbitCard_phoneNum:
                    act.clearPhoneNumView.setVisibility(View.GONE);
                    act.AllTextIsOk();
                    break;
            }
        }

    }
}
