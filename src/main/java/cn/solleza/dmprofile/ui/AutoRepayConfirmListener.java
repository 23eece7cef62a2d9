package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.view.View;

import cn.solleza.projectfoundation.event.CardUpdateEvent;

import com.beldevel.activity.TradingPasswordAct;

import de.greenrobot.event.EventBus;

/**
 * Confirm on the auto-repay dialog: the loan module's trade-password page sets the card as the
 * default (auto-repay) debit card; the list reloads when this page comes back.
 */
public class AutoRepayConfirmListener implements View.OnClickListener {
    private final MyBankCardActivity activity;
    private final String cardId;

    public AutoRepayConfirmListener(MyBankCardActivity activity, String cardId) {
        this.activity = activity;
        this.cardId = cardId;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the next page starts so it does not stay over this page.
        activity.autoRepayDialog.dismiss();
        Intent intent = new Intent(activity, TradingPasswordAct.class);
        // This pageTag tells the trade-password page to set cardId as the default debit card.
        intent.putExtra("pageTag", "setDefaultDebitCard");
        intent.putExtra("cardId", cardId);
        activity.startActivity(intent);
        // The event is posted as the trade-password page starts, before that page returns.
        EventBus.getDefault().post(new CardUpdateEvent());
    }
}
