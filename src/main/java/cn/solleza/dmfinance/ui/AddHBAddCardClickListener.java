package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** "Add a new loan debit card": opens the loan module's add-card page with the user's identity. */
public class AddHBAddCardClickListener implements View.OnClickListener {
    private final AddHBDebitCardActivity activity;

    public AddHBAddCardClickListener(AddHBDebitCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("pageTag", activity.pageTag);
        // Without user info only pageTag is passed, so the add-card page gets no name or ID
        // number.
        if (activity.userInfo != null) {
            bundle.putString("idCardNo", activity.userInfo.getIdCardNo());
            bundle.putString("userName", activity.userInfo.getUserName());
        }
        Navigator.getInstance().open(activity, "dmlife://addHuanbeiDebitCard", bundle);
    }
}
