package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.view.View;

/**
 * On the settings page: opens the about page.
 */
public class AboutClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    public AboutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opened as a plain activity on top of the settings page.
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }
}
