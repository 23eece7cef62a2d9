package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * On my bank cards, logged out: opens the login page, which comes back here.
 */
public class LoginClickListener implements View.OnClickListener {
    private final MyBankCardActivity activity;

    public LoginClickListener(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // isGoBack=true returns to this screen after login.
        Navigator.getInstance().open(activity, "dmlife://login?isGoBack=true");
    }
}
