package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import cn.solleza.projectfoundation.Navigator;

/**
 * The paying card row: opens the card picker over the pay info's cards (the choice comes back as
 * BankCardSelectedEvent). An append keeps the portfolio's card, so nothing opens then.
 */
public class PayedLayoutClickListener implements View.OnClickListener {
    private final PortfolioPayActivity activity;

    public PayedLayoutClickListener(PortfolioPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An append keeps the portfolio's card. Without pay info there are no cards to offer.
        if (activity.isAppendType() || activity.payInfo == null) {
            return;
        }
        Uri.Builder link = Uri.parse("dmlife://chooseBankCard").buildUpon();
        if (activity.accountType != null) {
            link.appendQueryParameter("accountType", activity.accountType);
        }
        // The current card's id is sent only when one is chosen.
        if (activity.bankCard != null) {
            link.appendQueryParameter("cardId", activity.bankCard.getCardId());
        }
        Bundle extras = new Bundle();
        // A new ArrayList is Serializable whatever list type getBankCards returns. A null list
        // becomes an empty one, so the picker always gets a list.
        extras.putSerializable("bankCards", activity.payInfo.getBankCards() == null
                ? new ArrayList<>() : new ArrayList<>(activity.payInfo.getBankCards()));
        Navigator.getInstance().open(activity, link.build().toString(), extras);
    }
}
