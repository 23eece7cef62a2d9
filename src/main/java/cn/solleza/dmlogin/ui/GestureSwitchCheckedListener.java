package cn.solleza.dmlogin.ui;

import android.widget.CompoundButton;

import cn.solleza.projectfoundation.Navigator;

/**
 * Turning the gesture on opens its creation; turning it off opens its verification, which turns
 * it off once the gesture is drawn right. The switch shows the stored state again on resume.
 */
class GestureSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PasswordSecurityActivity activity;

    GestureSwitchCheckedListener(PasswordSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked sends mode 0 (create) and unchecked sends mode 2 (verify, then off). A checked
        // state set in code also fires this and opens the screen.
        Navigator.getInstance().open(activity, "dmlife://gesturePassword?mode=" + (isChecked ? 0 : 2));
    }
}
