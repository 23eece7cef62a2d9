package cn.solleza.dmprofile.adapter;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * A @mention in a feed row: opens the mentioned user's link (dmlife://user?uid=...).
 */
public class UserLinkClickListener implements View.OnClickListener {
    /**
     * Only the adapter's context is used, as the host for Navigator.
     */
    private final HomeAdapter adapter;
    private final String userLink;

    public UserLinkClickListener(HomeAdapter adapter, String userLink) {
        this.adapter = adapter;
        this.userLink = userLink;
    }

    @Override
    public void onClick(View v) {
        // The link is opened exactly as given.
        Navigator.getInstance().open(adapter.context, userLink);
    }
}
