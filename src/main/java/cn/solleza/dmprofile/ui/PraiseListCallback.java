package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.data.NoItemConfig;
import cn.solleza.projectfoundation.model.dyna.PraiseItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of a page of praises ({praises}): page 1 replaces the list, later pages add to it; a page
 * with praises moves pageNo on. The list shows once loaded; no praises at all shows the empty tip.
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
        JSONArray array = data.optJSONArray("praises");
        List<PraiseItem> page = new Gson().fromJson(array == null ? "[]" : array.toString(),
                new TypeToken<List<PraiseItem>>() {
                }.getType());
        if (fragment.pageNo == 1) {
            fragment.praises.clear();
        }
        fragment.praises.addAll(page);
        if (!page.isEmpty()) {
            fragment.pageNo++;
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.listView.setVisibility(View.VISIBLE);
        if (fragment.praises.isEmpty()) {
            NoItemConfig tip = fragment.getNoItemPraise();
            fragment.emptyText.setText(tip == null ? fragment.getString(R.string.no_praises) : tip.getText());
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (fragment.getActivity() != null) {
            ToastUtils.showShort(fragment.getActivity(), error == null ? fragment.getString(R.string.error) : error.getMessage());
        }
    }
}
