package cn.solleza.dmprofile.ui;

import cn.solleza.dmprofile.model.ProfileGroupSource;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.projectfoundation.manager.MessageDataCache;

import org.json.JSONObject;

/**
 * Answer of the profile tab's ads ({ads: [{title, iconName, link}]}): kept, and the entries are
 * rebuilt to show them.
 */
public class ProfileAdsCallback extends CjjHttpCallback<JSONObject> {
    private final ProfileFragment fragment;

    public ProfileAdsCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject data) {
        // Cached even when the fragment is detached, so the next build shows the ads.
        MessageDataCache.getInstance().put(ProfileGroupSource.KEY_ADS, data.toString());
        // A null activity means the fragment is detached, so nothing is rebuilt.
        if (fragment.getActivity() != null) {
            fragment.buildProfileContent();
        }
    }
}
