package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.MessageAdapter2;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.message.MessageRecord;

import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Answer of the message centre's categories: keeps them (other screens read their titles) and
 * lists them, or shows the empty view.
 */
public class MessageLoadCallback extends CjjHttpCallback<List<MessageRecord>> {
    private final MessageCenterActivity activity;

    public MessageLoadCallback(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onResponse(List<MessageRecord> records) {
        // The same list object is refilled, since other screens read it. Clearing first keeps a
        // reload from duplicating entries.
        activity.messageItems.clear();
        activity.messageItems.addAll(records);
        // A new adapter on every answer, bound to that same list.
        activity.messageAdapter = new MessageAdapter2(activity, activity.messageItems);
        activity.messageListView.setAdapter(activity.messageAdapter);
        // The empty view shows only when the answer has no categories.
        activity.findViewById(R.id.no_message_center_relative).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Shown on any failure, even if categories from an earlier load are listed.
        activity.findViewById(R.id.no_message_center_relative).setVisibility(View.VISIBLE);
        activity.showToast(error.getMessage());
    }
}
