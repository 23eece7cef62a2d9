package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.bean.FanItem;
import cn.solleza.projectfoundation.model.data.NoItemConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Answer of a page of a user's fans ("fans"), or of whom a user follows (FollowsRequestCallback):
 * appended to the list, or the empty tip when the first page is empty.
 */
public class FansRequestCallback extends CjjHttpCallback<JSONObject> {
    private final AttentionOrFansActivity activity;
    private final String key;
    private final List<FanItem> list;

    public FansRequestCallback(AttentionOrFansActivity activity) {
        // Reads the "fans" array into the activity's own list, so appends show in its adapter.
        // FollowsRequestCallback uses the other constructor.
        this(activity, "fans", activity.fansList);
    }

    FansRequestCallback(AttentionOrFansActivity activity, String key, List<FanItem> list) {
        this.activity = activity;
        this.key = key;
        this.list = list;
    }

    @Override
    public void onAfter(int id) {
        activity.loadingDialog.dismiss();
        activity.listView.onRefreshComplete();
    }

    /** Appends a page; an empty page ends paging (page number back), an empty list shows the tip. */
    @Override
    public void onResponse(JSONObject data) {
        // A missing array is treated as an empty page.
        JSONArray array = data.optJSONArray(key);
        List<FanItem> page = array == null ? null
                : new Gson().<List<FanItem>>fromJson(array.toString(), new TypeToken<List<FanItem>>() {
                }.getType());
        if (page == null || page.isEmpty()) {
            // LoadMoreRefreshListener raises pageNo before requesting. An empty page undoes that,
            // so the next pull asks for the same page, e.g. 3 returns empty and goes back to 2. It
            // never drops below 1.
            if (activity.pageNo > 1) {
                activity.pageNo--;
            }
        } else {
            list.addAll(page);
            activity.adapter.notifyDataSetChanged();
        }
        // Checks the whole list, so an empty later page keeps earlier items shown.
        if (list.isEmpty()) {
            NoItemConfig config = activity.getEmptyState();
            // The server's text is preferred. The string resource is the fallback.
            activity.emptyTextView.setText(config == null ? activity.getString(R.string.no_attention_fans) : config.getText());
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Same undo as for an empty page, so the failed page is asked for again on the next pull.
        if (activity.pageNo > 1) {
            activity.pageNo--;
        }
        activity.showToast(error == null ? e.getMessage() : error.getMessage());
    }
}
