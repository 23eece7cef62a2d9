package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * The follows count on a homepage: opens whom the user follows.
 */
public class UserAttentionClickListener implements View.OnClickListener {
    private final UserActivity activity;

    public UserAttentionClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Navigator.getInstance().open(activity, "dmlife://follows?uid=" + activity.homepageUid);
    }
}
