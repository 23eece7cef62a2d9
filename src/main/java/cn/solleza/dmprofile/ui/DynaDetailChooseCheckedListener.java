package cn.solleza.dmprofile.ui;

import android.widget.CompoundButton;

import cn.solleza.projectfoundation.data.AppSettings;

/**
 * The "sync to homepage" box: remembers the choice for the comments the user sends.
 */
public class DynaDetailChooseCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final DynaDetailActivity activity;

    public DynaDetailChooseCheckedListener(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle writes to the AppSettings singleton, not to the activity, checked or not.
        AppSettings.getInstance().setSyncToHomepage(isChecked);
    }
}
