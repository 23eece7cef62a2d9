/*
 * Recomputes the 3-, 6- and 12-month amounts whenever the discount amount field changes, taking
 * the fee rates from the activity's beanResp, and refreshes the saving-versus-bank text for the
 * period in curPredioTag.
 */
package com.beldevel.activity;

import android.text.Editable;
import android.text.TextWatcher;

class DisCountAmountWatcher implements TextWatcher {

    final DisCountAct activity;

    DisCountAmountWatcher(DisCountAct activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            // An empty field becomes "0", so clearing it shows the amounts for zero.
            String money = s.length() < 1 ? "0" : s.toString();
            activity.num3View.setText(activity.getRateValue(activity.beanResp.getFeeRate3(),money,3));
            activity.num6View.setText(activity.getRateValue(activity.beanResp.getFeeRate6(),money,6));
            activity.num12View.setText(activity.getRateValue(activity.beanResp.getFeeRate12(),money,12));

            // Every branch passes beanResp's single discount rate and differs only in the period
            // tag; a tag other than 3, 6 or 12 leaves the text unchanged.
            if (activity.curPredioTag == 3) {
                activity.cheapThanBankView.setText(activity.getCheapThanBank(Float.parseFloat(money),activity.curPredioTag,activity.beanResp.getDiscountRate()));
            } else if(activity.curPredioTag == 6){
                activity.cheapThanBankView.setText(activity.getCheapThanBank(Float.parseFloat(money),activity.curPredioTag,activity.beanResp.getDiscountRate()));
            } else if(activity.curPredioTag == 12){
                activity.cheapThanBankView.setText(activity.getCheapThanBank(Float.parseFloat(money),activity.curPredioTag,activity.beanResp.getDiscountRate()));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
