package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.dyna.PraiseItem;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONObject;

/**
 * Answer of a page of praises ({praises}), paged as the comments are. The list shows once
 * loaded; no praises at all shows the empty tip.
 */
public class PraiseListCallback extends CjjHttpCallback<JSONObject> {
    private final DynaDetailPraiseFragment fragment;

    public PraiseListCallback(DynaDetailPraiseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAfter(int id) {
        fragment.listView.onRefreshComplete();
    }

    @Override
    public void onResponse(JSONObject data) {
        // The answer can arrive after the fragment is detached. Then getString and the views are
        // left alone.
        if (fragment.getActivity() == null) {
            return;
        }
        // addPage appends and returns the page number to keep, the same way the comments tab
        // pages.
        fragment.pageNo = DynaDetailCommentListCallback.addPage(data.optJSONArray("praises"), new TypeToken<List<PraiseItem>>() {
        }.getType(), fragment.praises, fragment.pageNo);
        fragment.adapter.notifyDataSetChanged();
        // Shown on the first answer, even an empty one.
        fragment.listView.setVisibility(View.VISIBLE);
        // Based on all praises held, not this page alone.
        DynaDetailCommentListCallback.showEmptyTip(fragment.praises.isEmpty(), fragment.getNoItemPraise(),
                fragment.getString(R.string.no_praises), fragment.emptyText, fragment.emptyView);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        DynaDetailCommentListCallback.showError(fragment, error);
    }
}
