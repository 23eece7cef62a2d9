package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** The add entry of the no-card frame: opens the cards usable for investing. */
public class ChooseBankCardAddClickListener implements View.OnClickListener {
    private final ChooseBankCardActivity activity;

    public ChooseBankCardAddClickListener(ChooseBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        openAvailableBanks(activity);
    }

    /** dmlife://availableBanks with the screen's account and fund type. */
    static void openAvailableBanks(ChooseBankCardActivity activity) {
        Uri.Builder link = Uri.parse("dmlife://availableBanks").buildUpon();
        // Null values are left out instead of being sent as "null", so the banks screen sees them
        // as absent.
        if (activity.accountType != null) {
            link.appendQueryParameter("accountType", activity.accountType);
        }
        if (activity.fundttType != null) {
            link.appendQueryParameter("fundttType", activity.fundttType);
        }
        Navigator.getInstance().open(activity, link.build().toString());
    }
}
