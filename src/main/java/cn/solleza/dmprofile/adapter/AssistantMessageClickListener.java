package cn.solleza.dmprofile.adapter;

import android.view.View;

import cn.solleza.dmprofile.ui.MyMessageActivity;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.item.AssistantMessage;

import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

/**
 * A tapped assistant message (trade, huanbei, finance): marks it read if it was not, and opens
 * its link if it has one.
 */
public class AssistantMessageClickListener implements View.OnClickListener {
    private final MessageAdapter adapter;
    private final int position;

    public AssistantMessageClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MyMessageActivity activity = (MyMessageActivity) adapter.context;
        // Any status other than "viewed", null included, asks to mark it read.
        if (!"viewed".equals(adapter.messages.get(position).getStatus())) {
            activity.markMessageViewed(position);
        }
        // The content is a JSON string, parsed on each tap to get the link.
        AssistantMessage message = new Gson().fromJson(adapter.messages.get(position).getContent(), AssistantMessage.class);
        // With no link, only the read mark happens.
        if (StringUtils.isNotEmpty(message.getLink())) {
            Navigator.getInstance().open(activity, message.getLink());
        }
    }
}
