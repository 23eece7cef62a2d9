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
 * Answer of a page of a user's fans ("fans"): appended to the list, or the empty tip when the
 * first page is empty.
 */
public class FansRequestCallback extends CjjHttpCallback<JSONObject> {
    private final AttentionOrFansActivity activity;

    public FansRequestCallback(AttentionOrFansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        activity.loadingDialog.dismiss();
        activity.listView.onRefreshComplete();
    }

    @Override
    public void onResponse(JSONObject data) {
        JSONArray array = data.optJSONArray("fans");
        List<FanItem> page = array == null ? null
                : new Gson().<List<FanItem>>fromJson(array.toString(), new TypeToken<List<FanItem>>() {
                }.getType());
        showPage(activity, page, activity.fansList);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        showError(activity, e, error);
    }

    /** Appends a page; an empty page ends paging (page number back), an empty list shows the tip. */
    static <T> void showPage(AttentionOrFansActivity activity, List<T> page, List<T> list) {
        if (page == null || page.isEmpty()) {
            if (activity.pageNo > 1) {
                activity.pageNo--;
            }
        } else {
            list.addAll(page);
            activity.adapter.notifyDataSetChanged();
        }
        if (list.isEmpty()) {
            NoItemConfig config = activity.getEmptyState();
            activity.emptyTextView.setText(config == null ? activity.getString(R.string.no_attention_fans) : config.getText());
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
    }

    static void showError(AttentionOrFansActivity activity, Exception e, ErrorResponse error) {
        if (activity.pageNo > 1) {
            activity.pageNo--;
        }
        activity.showToast(error == null ? e.getMessage() : error.getMessage());
    }
}
