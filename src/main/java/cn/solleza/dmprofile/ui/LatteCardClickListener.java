package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.projectfoundation.data.model.DebitCard;

/**
 * A tapped Latte card: asks whether to unbind it (the activity's unbind listener does it).
 */
public class LatteCardClickListener implements View.OnClickListener {
    private final MyBankCardActivity activity;
    private final DebitCard card;

    public LatteCardClickListener(MyBankCardActivity activity, DebitCard card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // Stored before the dialog shows, so confirming unbinds the card tapped last.
        activity.bankCardId = card.getCardId();
        // A new dialog on each tap, titled with that card's bank name.
        activity.promptDialog = new ConfirmDialog(activity);
        activity.promptDialog.setTitleText(card.getBankName());
        activity.promptDialog.setMessage(R.string.unbind_card_confirm);
        activity.promptDialog.setPositiveButton(R.string.unbind_card, activity.unbindClickListener);
        activity.promptDialog.show();
    }
}
