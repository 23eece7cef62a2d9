package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * The add entry under the Latte cards: opens the list of cards usable for investing, in
 * open-account mode while the Latte account is not open ("0").
 */
public class AddLatteCardClickListener implements View.OnClickListener {
    private final MyBankCardActivity activity;

    public AddLatteCardClickListener(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An account status of "0" opens the list in open-account mode (isOpenAccount=1). Any
        // other status, including null, gives 0.
        Navigator.getInstance().open(activity, "dmlife://availableBanks?isOpenAccount="
                + ("0".equals(activity.openAccountStatus) ? "1" : "0"));
    }
}
