package cn.solleza.dmprofile.adapter;

import android.view.View;

import cn.solleza.dmprofile.ui.MyMessageActivity;

/**
 * A tapped system message: marks it read if it was not.
 */
public class SystemMessageClickListener implements View.OnClickListener {
    private final MessageAdapter adapter;
    private final int position;

    public SystemMessageClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Any status other than "viewed", including null, counts as unread. Calling equals on the
        // constant avoids a NullPointerException.
        if (!"viewed".equals(adapter.messages.get(position).getStatus())) {
            ((MyMessageActivity) adapter.context).markMessageViewed(position);
        }
    }
}
