package cn.solleza.dmprofile.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.squareup.okhttp.Request;

import org.json.JSONObject;

/**
 * Answer of following or unfollowing: the new follow state on the button and the user's new fan
 * count.
 */
public class UserFollowActionCallback extends CjjHttpCallback<JSONObject> {
    private final UserActivity activity;

    public UserFollowActionCallback(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        activity.user.setFollowStatus(data.optInt("followStatus"));
        activity.user.setFanCount(data.optInt("fanCount", activity.user.getFanCount()));
        UserActivity.setAttentionState(activity, activity.user.getFollowStatus());
        activity.fansNumText.setText(String.valueOf(activity.user.getFanCount()));
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        activity.showToast(error == null ? e.getMessage() : error.getMessage());
    }
}
