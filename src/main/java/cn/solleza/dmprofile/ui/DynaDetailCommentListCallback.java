package cn.solleza.dmprofile.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.data.NoItemConfig;
import cn.solleza.projectfoundation.model.entity.TopicComment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of a page of comments ({comments}): page 1 replaces the list, later pages add to it; a
 * page with comments moves pageNo on. No comments at all shows the empty tip. The praise list
 * pages the same way.
 */
public class DynaDetailCommentListCallback extends CjjHttpCallback<JSONObject> {
    private final DynaDetailCommentFragment fragment;

    public DynaDetailCommentListCallback(DynaDetailCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAfter(int id) {
        // Ends the pull-to-refresh state that started this load.
        fragment.listView.onRefreshComplete();
    }

    @Override
    public void onResponse(JSONObject data) {
        // A detached fragment is skipped, since getString needs an attached context.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.pageNo = addPage(data.optJSONArray("comments"), new TypeToken<List<TopicComment>>() {
        }.getType(), fragment.comments, fragment.pageNo);
        fragment.commentAdapter.notifyDataSetChanged();
        showEmptyTip(fragment.comments.isEmpty(), fragment.getEmptyTip(), fragment.getString(R.string.no_comments),
                fragment.emptyText, fragment.emptyLayout);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        showError(fragment, error);
    }

    /** Page 1 replaces the list, later pages add to it; returns the page number to load next. */
    static <T> int addPage(JSONArray array, Type type, List<T> list, int pageNo) {
        // A missing array is parsed as "[]", so the page is empty and never null.
        List<T> page = new Gson().fromJson(array == null ? "[]" : array.toString(), type);
        // Page 1 clears the list first, so a reload replaces the rows instead of doubling them.
        if (pageNo == 1) {
            list.clear();
        }
        list.addAll(page);
        // Moves on only after a page with items. Example: pageNo 2 with 10 items returns 3, but
        // with 0 items stays 2, so the next pull asks for page 2 again.
        return page.isEmpty() ? pageNo : pageNo + 1;
    }

    static void showEmptyTip(boolean empty, NoItemConfig tip, String fallback, TextView emptyText, View emptyView) {
        if (empty) {
            // A tip from the server takes precedence over the fallback string.
            emptyText.setText(tip == null ? fallback : tip.getText());
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    static void showError(Fragment fragment, ErrorResponse error) {
        // No toast for a detached fragment, since getString needs an attached context.
        if (fragment.getActivity() != null) {
            ToastUtils.showShort(fragment.getActivity(), error == null ? fragment.getString(R.string.error) : error.getMessage());
        }
    }
}
