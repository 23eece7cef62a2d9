package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.UserSession;

import org.apache.commons.lang3.StringUtils;

/**
 * The follow button on another user's homepage: asks a logged-out user to log in, else follows
 * or unfollows.
 */
public class UserOperateClickListener implements View.OnClickListener {
    private final UserActivity activity;

    public UserOperateClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(UserSession.getInstance().getUid())) {
            Navigator.getInstance().open(activity, "dmlife://login?isGoBack=true");
        } else {
            activity.requestFollowAction();
        }
    }
}
