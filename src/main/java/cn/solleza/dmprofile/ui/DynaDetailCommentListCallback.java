package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.data.NoItemConfig;
import cn.solleza.projectfoundation.model.entity.TopicComment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of a page of comments ({comments}): page 1 replaces the list, later pages add to it; a
 * page with comments moves pageNo on. No comments at all shows the empty tip.
 */
public class DynaDetailCommentListCallback extends CjjHttpCallback<JSONObject> {
    private final DynaDetailCommentFragment fragment;

    public DynaDetailCommentListCallback(DynaDetailCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAfter(int id) {
        fragment.listView.onRefreshComplete();
    }

    @Override
    public void onResponse(JSONObject data) {
        JSONArray array = data.optJSONArray("comments");
        List<TopicComment> page = new Gson().fromJson(array == null ? "[]" : array.toString(),
                new TypeToken<List<TopicComment>>() {
                }.getType());
        if (fragment.pageNo == 1) {
            fragment.comments.clear();
        }
        fragment.comments.addAll(page);
        if (!page.isEmpty()) {
            fragment.pageNo++;
        }
        fragment.commentAdapter.notifyDataSetChanged();
        if (fragment.comments.isEmpty()) {
            NoItemConfig tip = fragment.getEmptyTip();
            fragment.emptyText.setText(tip == null ? fragment.getString(R.string.no_comments) : tip.getText());
            fragment.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (fragment.getActivity() != null) {
            ToastUtils.showShort(fragment.getActivity(), error == null ? fragment.getString(R.string.error) : error.getMessage());
        }
    }
}
