/*
 * Fragment that lists the praises given to one topic and loads them page by page from the
 * praise-list endpoint. Its view is built and the first request is sent only once per instance;
 * later calls reuse the cached root view. The request sends the device id, page number, topic id
 * and, when a user is logged in, the uid. The response goes to a PraiseListCallback that holds
 * this fragment. The praises list is the same instance the adapter reads, so the list view shows
 * whatever is put into it.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.PraiseAdapter;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.data.NoItemConfig;
import cn.solleza.projectfoundation.model.dyna.PraiseItem;
import cn.solleza.projectfoundation.ui.BaseFragment;
import cn.solleza.device.DeviceIdUtil;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class DynaDetailPraiseFragment extends BaseFragment {
    /**
     * Set only by the one-argument constructor; with the no-argument one it stays 0, and 0 is what
     * gets sent.
     */
    private long topicId;
    public DynaDetailPraiseFragment(){}
    public DynaDetailPraiseFragment(long topicId) {
        this.topicId = topicId;
    }

    PullToRefreshListView listView;
    View emptyView;
    TextView emptyText;
    private View rootView;
    PraiseAdapter adapter;
    /**
     * Page requested by the next load; header loads reset it to 1, and nothing in this class
     * advances it.
     */
    int pageNo = 1;
    /**
     * The adapter holds this exact list, so replace its contents rather than reassigning the
     * field.
     */
    List<PraiseItem> praises = new ArrayList<PraiseItem>();

    /**
     * Built when the fragment is constructed, so it already exists when onCreateView attaches it.
     */
    private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PraiseRefreshListener(this);

    /**
     * With header true, loading restarts at page 1; with false, the current pageNo is used, which
     * is 1 on the first load.
     */
    final void loadPraises(boolean header) {
        if (header) {
            this.pageNo = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("", DeviceIdUtil.getUniqueDeviceId(getActivity()));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("topicId", String.valueOf(topicId));
        // Anonymous requests leave out uid entirely instead of sending an empty value.
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }
        // Common params go into the same map, after the request-specific ones.
        ApiUrlBuilder.addCommonParams(getActivity(), params);
        HttpUtil.httpGet(ApiUrls.TOPIC_PRAISE_LIST, params, new PraiseListCallback(this));
    }

    /**
     * Parses the cached config's "no_item_for_topic_praises" string as a NoItemConfig. Returns
     * null when the config is null, the key is missing or parsing fails, because the catch covers
     * all of these.
     */
    final NoItemConfig getNoItemPraise() {
        JSONObject data = MessageDataCache.getInstance().getConfigJson();
        NoItemConfig emptyPraise = null;
        try {
            emptyPraise = (new Gson().fromJson(data.getString("no_item_for_topic_praises"), NoItemConfig.class));
        } catch (Exception e) {
            // missing or malformed config leaves the result null
        }
        return emptyPraise;
    }

    /**
     * Public way to reload from the first page.
     */
    public void refresh(){
        loadPraises(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A non-null rootView means the view was already built, so inflating and the first load
        // are skipped.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dyna_detail, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.dyna_detail_fragment_listView);
            listView.setPullToRefreshOverScrollEnabled(false);
            // Starts hidden; this class never makes it visible again.
            listView.setVisibility(View.INVISIBLE);
            // Only pulling up at the bottom fires the listener; there is no pull-down refresh, so
            // refresh() is the way back to page 1.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            emptyView = rootView.findViewById(R.id.no_dyna_detail_relative);
            emptyText = (TextView) rootView.findViewById(R.id.no_content_dyna_detail_text);
            adapter = new PraiseAdapter(getActivity(), praises);
            listView.setOnRefreshListener(refreshListener);
            // The adapter goes on the inner ListView that the pull-to-refresh wrapper exposes.
            ListView realListView =listView.getRefreshableView();
            realListView.setAdapter(adapter);
            loadPraises(false);
        } else if (rootView.getParent() != null) {
            // A page the pager re-attaches still sits in its old wrapper: take it out first.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }
}
