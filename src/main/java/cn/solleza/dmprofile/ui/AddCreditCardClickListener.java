package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

import com.beldevel.activity.MyBindingCreditCardAct;

/**
 * The add entry under the Huanbei credit cards: opens the loan module's bind-credit-card page
 * while the account is accepted and holds fewer than 5 credit cards; with no credit account yet
 * (null or CREATED) it opens the app's loan tab to apply; otherwise does nothing.
 */
public class AddCreditCardClickListener implements View.OnClickListener {
    private final MyBankCardActivity activity;

    public AddCreditCardClickListener(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Binding is offered only to an accepted account, up to 5 credit cards. At 5 cards, or in
        // any other status, nothing happens.
        if ("ACCEPTED".equals(activity.hbStatus) && activity.creditCards.size() < 5) {
            activity.startActivity(new Intent(activity, MyBindingCreditCardAct.class));
        } else if (activity.hbStatus == null || "CREATED".equals(activity.hbStatus)) {
            // No credit account yet (null or CREATED) sends the user to the loan tab to apply.
            Navigator.getInstance().open(activity, "dmlife://appShell");
        }
    }
}
