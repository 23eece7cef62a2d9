package cn.solleza.dmprofile.adapter;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.MessageContent;

import com.google.gson.Gson;

/**
 * The avatar or nick of a comment message (tag = row position): opens the commenter's homepage.
 */
public class MessageUserClickListener implements View.OnClickListener {
    private final MessageAdapter adapter;

    public MessageUserClickListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the row position as an Integer; a missing tag throws on unboxing.
        int position = (Integer) v.getTag();
        // The message JSON is parsed again on each tap, so one listener can serve every row.
        MessageContent message = new Gson().fromJson(adapter.messages.get(position).getContent(), MessageContent.class);
        // A null uid yields "uid=null".
        Navigator.getInstance().open(adapter.context, "dmlife://user?uid=" + message.getUser().getUid());
    }
}
