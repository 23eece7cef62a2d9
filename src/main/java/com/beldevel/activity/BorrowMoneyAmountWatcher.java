package com.beldevel.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 分期金额修改监听
 */
class BorrowMoneyAmountWatcher implements TextWatcher {

    final BorrowMoneyAct activity;

    /**
     * Keeps the owning activity so that edits can write the computed monthly amounts back into its
     * fields and views.
     */
    BorrowMoneyAmountWatcher(BorrowMoneyAct activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            // An empty field is treated as "0", so clearing the input shows the amounts for zero
            // rather than going unparsed.
            // A partial entry that is not yet a number, such as a lone decimal point, is also
            // shown as the amounts for zero.
            String money = s.length() < 1 ? "0" : s.toString();
            // Each term uses its own fee rate. The results are stored on the activity as well as
            // shown below.
            activity.amountMonthly3 = activity.getRateValue(activity.feeRate3, money, 3);
            activity.amountMonthly6 = activity.getRateValue(activity.feeRate6, money, 6);
            activity.amountMonthly12 = activity.getRateValue(activity.feeRate12, money, 12);
            activity.num3View.setText(activity.amountMonthly3);
            activity.num6View.setText(activity.amountMonthly6);
            activity.num12View.setText(activity.amountMonthly12);

            // Only the currently selected term (3, 6 or 12) updates the bank comparison. Any other
            // tag leaves that text unchanged.
            if (activity.curPredioTag == 3) {
                activity.cheapThanBankView.setText(activity.getCheapThanBank(activity.amountOf(money), activity.curPredioTag, activity.discountRate3));
            } else if (activity.curPredioTag == 6) {
                activity.cheapThanBankView.setText(activity.getCheapThanBank(activity.amountOf(money), activity.curPredioTag, activity.discountRate6));
            } else if (activity.curPredioTag == 12) {
                activity.cheapThanBankView.setText(activity.getCheapThanBank(activity.amountOf(money), activity.curPredioTag, activity.discountRate12));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
