package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.projectfoundation.data.model.DebitCard;

/**
 * A tapped Huanbei debit card. The auto-repay card can't be unbound (a notice says so); another
 * card offers "set as auto-repay card" and "unbind".
 */
public class DebitCardClickListener implements View.OnClickListener {
    private final MyBankCardActivity activity;
    private final DebitCard card;

    public DebitCardClickListener(MyBankCardActivity activity, DebitCard card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // The auto-repay card (getAutoPay() == 1) only gets the notice. The activity's card ids
        // and dialog stay as they were.
        if (card.getAutoPay() == 1) {
            activity.showUnbindNoticeDialog();
            return;
        }
        // Both ids are stored on the activity because the dialog's buttons run after this method
        // returns. The auto-repay button reads pendingCardId.
        activity.bankCardId = card.getCardId();
        activity.pendingCardId = card.getCardId();
        // A new dialog is made for each tap and replaces the previous promptDialog.
        activity.promptDialog = new ConfirmDialog(activity);
        activity.promptDialog.setTitleText(card.getBankName());
        activity.promptDialog.setMessage(R.string.unbind_card_confirm);
        activity.promptDialog.setNegativeButton(R.string.set_auto_repayment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.promptDialog.dismiss();
                activity.showAutoRepayDialog(activity.pendingCardId);
            }
        });
        activity.promptDialog.setPositiveButton(R.string.unbind_card, activity.unbindClickListener);
        activity.promptDialog.show();
    }
}
