package cn.solleza.dmfinance.ui;

import android.view.View;

/** The "add bank card" row under the picker's cards: opens the cards usable for investing. */
public class ChooseBankCardFooterClickListener implements View.OnClickListener {
    private final ChooseBankCardActivity activity;

    public ChooseBankCardFooterClickListener(ChooseBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses the same link as the no-card frame's add entry, so both places stay in step.
        ChooseBankCardAddClickListener.openAvailableBanks(activity);
    }
}
