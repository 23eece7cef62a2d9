package cn.solleza.dmlogin.ui;

import android.content.Intent;
import android.view.View;

import com.beldevel.activity.MyPasswordManagerAct;

/** Opens the credit account's passwords (login and trade password) of the loan module. */
class HbPasswordClickListener implements View.OnClickListener {
    final PasswordSecurityActivity activity;

    HbPasswordClickListener(PasswordSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opened by an explicit intent to the loan module's activity, not by a link through the
        // Navigator.
        activity.startActivity(new Intent(activity, MyPasswordManagerAct.class));
    }
}
