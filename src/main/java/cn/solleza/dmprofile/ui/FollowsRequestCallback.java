package cn.solleza.dmprofile.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.bean.FollowItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Answer of a page of whom a user follows ("follows"): appended to the list, or the empty tip
 * when the first page is empty.
 */
public class FollowsRequestCallback extends CjjHttpCallback<JSONObject> {
    private final AttentionOrFansActivity activity;

    public FollowsRequestCallback(AttentionOrFansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        activity.loadingDialog.dismiss();
        activity.listView.onRefreshComplete();
    }

    @Override
    public void onResponse(JSONObject data) {
        JSONArray array = data.optJSONArray("follows");
        List<FollowItem> page = array == null ? null
                : new Gson().<List<FollowItem>>fromJson(array.toString(), new TypeToken<List<FollowItem>>() {
                }.getType());
        FansRequestCallback.showPage(activity, page, activity.followList);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        FansRequestCallback.showError(activity, e, error);
    }
}
