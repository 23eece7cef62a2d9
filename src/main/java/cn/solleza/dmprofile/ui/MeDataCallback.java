package cn.solleza.dmprofile.ui;

import cn.solleza.dmprofile.model.ProfileGroupSource;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.projectfoundation.manager.MessageDataCache;

import org.json.JSONObject;

/**
 * Answer of the profile tab's "me data" ({unreadMessages}): kept, and the entries are rebuilt to
 * show it.
 */
public class MeDataCallback extends CjjHttpCallback<JSONObject> {
    private final ProfileFragment fragment;

    public MeDataCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject data) {
        // Cached even when the fragment is detached, so the next build shows it.
        MessageDataCache.getInstance().put(ProfileGroupSource.KEY_ME_DATA, data.toString());
        // A null activity means the fragment is detached, so nothing is rebuilt.
        if (fragment.getActivity() != null) {
            fragment.buildProfileContent();
        }
    }
}
