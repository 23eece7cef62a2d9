package cn.solleza.dmfinance.ui;

import android.view.View;
import android.widget.AdapterView;

/** Chooses the card the cash goes to. */
class RedeemCashCardItemClickListener implements AdapterView.OnItemClickListener {
    private final RedeemCashActivity activity;

    RedeemCashCardItemClickListener(RedeemCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes bankCards directly, so the list must show the cards in that order with
        // no extra rows in front.
        activity.selectedCard = activity.bankCards.get(position);
        activity.bankCardAdapter.setSelectedCardId(activity.selectedCard.getCardId());
    }
}
