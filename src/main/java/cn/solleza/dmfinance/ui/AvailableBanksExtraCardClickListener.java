package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.data.model.InvestBankCard;

/** A bank to bind a new investment card of: opens the empty binding form for that bank. */
public class AvailableBanksExtraCardClickListener implements View.OnClickListener {
    private final AvailableBanksActivity activity;
    private final InvestBankCard card;

    public AvailableBanksExtraCardClickListener(AvailableBanksActivity activity, InvestBankCard card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // Only the bank's name and code go into the link, with no card number or holder fields, so
        // the binding form opens empty for that bank.
        Navigator.getInstance().open(activity, AvailableBanksCardClickListener
                .bindCardLink(activity, card.getBankName(), card.getBankCode()).build().toString());
    }
}
