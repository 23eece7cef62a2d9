package cn.solleza.dmprofile.ui;

import android.widget.CompoundButton;

import cn.solleza.projectfoundation.data.AppSettings;

/**
 * On the settings page: turns loading pictures on or off.
 */
public class LoadImageCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingActivity activity;

    public LoadImageCheckedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved at once as an app-wide setting. Nothing is sent to the server.
        AppSettings.getInstance().setLoadImageEnabled(isChecked);
    }
}
