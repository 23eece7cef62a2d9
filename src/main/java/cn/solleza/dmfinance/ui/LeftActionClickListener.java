package cn.solleza.dmfinance.ui;

import android.app.Activity;
import android.view.View;

/** "Done" on a trade result screen: closes it. */
public class LeftActionClickListener implements View.OnClickListener {
    private final Activity activity;

    public LeftActionClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes only this screen. Screens below it in the back stack stay.
        activity.finish();
    }
}
