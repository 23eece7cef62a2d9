package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * On my bank cards, no mobile bound: opens the bind-mobile page, which comes back here.
 */
public class BindPhoneClickListener implements View.OnClickListener {
    private final MyBankCardActivity activity;

    public BindPhoneClickListener(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // isGoBack=true brings the user back to this page after binding.
        Navigator.getInstance().open(activity, "dmlife://bindMobile?isGoBack=true");
    }
}
