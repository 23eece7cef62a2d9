package cn.solleza.dmprofile.adapter;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * A @mention in a comment: opens the mentioned user's link (dmlife://user?uid=...).
 */
public class MessageUserLinkClickListener implements View.OnClickListener {
    /**
     * Only the adapter's context is used, as the host for Navigator.
     */
    private final MessageAdapter adapter;
    private final String userLink;

    public MessageUserLinkClickListener(MessageAdapter adapter, String userLink) {
        this.adapter = adapter;
        this.userLink = userLink;
    }

    @Override
    public void onClick(View v) {
        // The link is opened exactly as given.
        Navigator.getInstance().open(adapter.context, userLink);
    }
}
