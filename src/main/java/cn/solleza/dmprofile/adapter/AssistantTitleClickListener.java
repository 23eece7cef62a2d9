package cn.solleza.dmprofile.adapter;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.item.AssistantMessage;

import org.apache.commons.lang3.StringUtils;

/**
 * A tapped assistant message title: opens the message's link if it has one.
 */
public class AssistantTitleClickListener implements View.OnClickListener {
    private final MessageAdapter adapter;
    /**
     * The message is fixed when the row binds, unlike the listeners that hold a position.
     */
    private final AssistantMessage message;

    public AssistantTitleClickListener(MessageAdapter adapter, AssistantMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // An empty or null link does nothing.
        if (StringUtils.isNotEmpty(message.getLink())) {
            Navigator.getInstance().open(adapter.context, message.getLink());
        }
    }
}
