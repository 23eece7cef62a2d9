package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * The fans count on a homepage: opens the user's fans (and drops the new-fans dot).
 */
public class UserFansClickListener implements View.OnClickListener {
    private final UserActivity activity;

    public UserFansClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.redCircleView.setVisibility(View.GONE);
        Navigator.getInstance().open(activity, "dmlife://fans?uid=" + activity.homepageUid);
    }
}
