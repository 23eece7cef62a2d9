package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.view.View;

import com.beldevel.activity.AddDebitCardAct;

/**
 * The add entry under the Huanbei debit cards: opens the loan module's add-debit-card page while
 * the credit account is accepted and holds fewer than 5 debit cards; otherwise does nothing.
 */
public class AddDebitCardClickListener implements View.OnClickListener {
    private final MyBankCardActivity activity;

    public AddDebitCardClickListener(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Limited to accepted accounts with fewer than 5 debit cards.
        if ("ACCEPTED".equals(activity.hbStatus) && activity.debitCards.size() < 5) {
            Intent intent = new Intent(activity, AddDebitCardAct.class);
            // With no debit cards the page is told this is the first bind.
            intent.putExtra("pageTag", activity.debitCards.isEmpty() ? "CardManagerAct_IsFirstBind" : "CardManagerAct_NotFirstBind");
            activity.startActivity(intent);
        }
    }
}
