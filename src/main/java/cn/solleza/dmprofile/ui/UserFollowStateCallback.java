package cn.solleza.dmprofile.ui;

import cn.solleza.foundation.network.CjjHttpCallback;

import org.json.JSONObject;

/**
 * Answer of the viewer's follow state towards the homepage's user: shows it on the follow button.
 */
public class UserFollowStateCallback extends CjjHttpCallback<JSONObject> {
    private final UserActivity activity;

    public UserFollowStateCallback(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        activity.user.setFollowStatus(data.optInt("followStatus"));
        UserActivity.setAttentionState(activity, activity.user.getFollowStatus());
    }
}
