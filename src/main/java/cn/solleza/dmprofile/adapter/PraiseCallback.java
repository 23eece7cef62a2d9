package cn.solleza.dmprofile.adapter;

import cn.solleza.dmprofile.ui.FriendUpdatesActivity;
import cn.solleza.dmprofile.ui.UserActivity;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.item.Topic;

import com.squareup.okhttp.Request;

import commutils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of praising a feed row's topic: the row shows it praised with one more praise (through
 * the screen holding the feed).
 */
public class PraiseCallback extends CjjHttpCallback<JSONObject> {
    private final HomeAdapter adapter;
    private final int position;

    public PraiseCallback(HomeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onResponse(JSONObject data) {
        // These two screens update the row through their own methods. Any other host changes the
        // adapter's topic in place.
        if (adapter.context instanceof FriendUpdatesActivity) {
            ((FriendUpdatesActivity) adapter.context).likeItem(position);
        } else if (adapter.context instanceof UserActivity) {
            ((UserActivity) adapter.context).followItem(position);
        } else {
            Topic topic = adapter.items.get(position);
            // 1 is the praised status that PraiseClickListener checks before sending again.
            topic.setPraiseStatus(1);
            // The count is raised locally without reloading, e.g. 7 praises become 8.
            topic.setPraiseNum(topic.getPraiseNum() + 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // When the server gives no error body, the exception's message is shown.
        ToastUtils.showShort(adapter.context, error == null ? e.getMessage() : error.getMessage());
    }
}
