package cn.solleza.dmprofile.adapter;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.MessageContent;

/**
 * The article linked under a comment message: opens the commented item's link.
 */
public class MessageArticleClickListener implements View.OnClickListener {
    /**
     * The adapter is held only for its context, which Navigator needs to open the link.
     */
    private final MessageAdapter adapter;
    private final MessageContent message;

    public MessageArticleClickListener(MessageAdapter adapter, MessageContent message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The link is read from the item at tap time, not when the listener is made.
        Navigator.getInstance().open(adapter.context, message.getItem().getLink());
    }
}
