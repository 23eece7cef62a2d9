package cn.solleza.dmprofile.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.event.ImageRefreshEvent;
import cn.solleza.projectfoundation.manager.UserSession;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Answer of the logged-in user's info ({nickname, signature, avatar}): a changed avatar is kept
 * and the header shows it. A session the server no longer knows (401) asks the user to log in
 * again.
 */
public class UserInfoCallback extends CjjHttpCallback<JSONObject> {
    private final ProfileFragment fragment;

    public UserInfoCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject data) {
        String avatar = data.optString("avatar");
        if (!avatar.equals(UserSession.getInstance().getAvatar())) {
            UserSession.getInstance().setAvatar(avatar);
            EventBus.getDefault().post(new ImageRefreshEvent());
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (error != null && error.getCode() == 401 && fragment.getActivity() != null) {
            fragment.showLoginTipDialog();
        }
    }
}
