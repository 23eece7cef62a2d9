/*
 * Records which bank card the borrower picked in the spinner by copying that card's ID into the
 * activity's creditCardId.
 */
package com.beldevel.activity;

import android.view.View;
import android.widget.AdapterView;

class BorrowMoneyCardSelectListener implements AdapterView.OnItemSelectedListener {

    final BorrowMoneyAct activity;

    BorrowMoneyCardSelectListener(BorrowMoneyAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes bankCardList directly, so the spinner's adapter must list the cards in the
        // same order as that list.
        activity.creditCardId = activity.bankCardList.get(pos).getCardId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
