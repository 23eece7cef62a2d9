/*
 * Shows a paged list of friend updates in a pull-to-refresh list that loads more when pulled up.
 * pageNo is shared between the pull listener and loadUpdates. A pull increments it before the
 * request, a failed later page decrements it, and page 1 replaces the list contents while later
 * pages append to them. Opening the screen clears the new-updates flag and posts a refresh event.
 * likeItem updates a topic's praise state locally and redraws the list.
 */
package cn.solleza.dmprofile.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.HomeAdapter;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import cn.solleza.foundation.network.error.ErrorResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.device.DeviceIdUtil;
import cn.solleza.projectfoundation.event.MessageRefreshEvent;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.MessageStatus;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.item.Topic;
import cn.solleza.projectfoundation.model.data.NoItemConfig;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

/**
 * 朋友圈动态页面
 */
public class FriendUpdatesActivity extends BaseActivity {
    View noUpdatesView;
    PullToRefreshListView updatesListView;
    HomeAdapter homeAdapter;
    LoadingDialog loadingDialog;
    /**
     * Starts at 1. It is raised before each pull-up request and lowered again only when a page
     * after the first fails.
     */
    int pageNo = 1;
    List<Topic> updates = new ArrayList<>();
    TextView noContentText;
    private String currentUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_friend_updates, R.layout.title_common, R.string.friend_updates);
        // An exception in initViews or loadUpdates is printed, and onCreate still goes on to clear
        // the new-updates flag.
        try {

        initViews();
        loadUpdates();
        }catch (Exception error){
            error.printStackTrace();
        }
        // Clears the flag before posting MessageRefreshEvent, so subscribers that re-read the
        // status see no new friend updates.
        if (MessageStatus.getInstance().hasNewFriendUpdates()){
            MessageStatus.getInstance().setHasNewFriendUpdates(false);
            EventBus.getDefault().post(new MessageRefreshEvent());
        }
    }

    private void initViews() {
        // Shown before the first request and dismissed in either callback. Later pages reuse the
        // same dialog reference, but it is not shown again.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        updatesListView = (PullToRefreshListView) findViewById(R.id.updates_listView);
        updatesListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout loadingLayout = updatesListView.getLoadingLayoutProxy();
        loadingLayout.setPullLabel(getString(R.string.pullup_to_load_more));
        loadingLayout.setRefreshingLabel(getString(R.string.getting_more));
        loadingLayout.setReleaseLabel(getString(R.string.release_to_get_more));

        updatesListView.setPullToRefreshOverScrollEnabled(false);
        updatesListView.setOnRefreshListener(refreshListener);

        noUpdatesView = findViewById(R.id.no_updates_relative);
        noContentText = (TextView)findViewById(R.id.no_content_updates_text);
        // The list stays invisible until a non-empty page arrives. The empty view appears only
        // when page 1 fails or returns nothing.
        updatesListView.setVisibility(View.INVISIBLE);
        noUpdatesView.setVisibility(View.GONE);
        updatesListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        updatesListView.setPullToRefreshOverScrollEnabled(false);
        // Null instead of an empty string when no user is signed in, and handed to the adapter as
        // it is.
        currentUid = StringUtils.isNotEmpty(UserSession.getInstance().getUid()) ? UserSession.getInstance().getUid() : null;
        homeAdapter = new HomeAdapter(this, updates, false, currentUid);
        ListView listView = updatesListView.getRefreshableView();
        listView.setAdapter(homeAdapter);

        updatesListView.setOnRefreshListener(refreshListener);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo++;
            loadUpdates();
        }
    };

    final void loadUpdates() {
        Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(this));
        params.put("pageNo", String.valueOf(pageNo));
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())){
            params.put("uid", UserSession.getInstance().getUid());
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            params.put("userToken", UserSession.getInstance().getUserToken());
        }
        ApiUrlBuilder.addCommonParams(this, params);
        String requestUrl = ApiUrls.friendUpdates;
        HttpUtil.httpGet(requestUrl, params, new CjjHttpCallback<JSONObject>() {
            @Override
            public void onError(Request call, Exception e, ErrorResponse error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                updatesListView.onRefreshComplete();
                // A failed first page shows the empty view. A failed later page rolls back the
                // increment, so the next pull asks for the same page again.
                if (pageNo == 1) {
                    noUpdatesView.setVisibility(View.VISIBLE);
                    updatesListView.setVisibility(View.INVISIBLE);
                } else {
                    pageNo--;
                }
                FriendUpdatesActivity.this.showToast(getResources().getString(R.string.connect_exception));
            }

            @Override
            public void onResponse(JSONObject response) {
                updatesListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response.optBoolean("success")) {

                    NoItemConfig noItemConfig = null;
                    if (response.has("noItemConfig"))
                        try {
                            // A parse failure leaves noItemConfig null, so the cache keeps
                            // whatever it held before.
                            noItemConfig = new Gson().fromJson(response.get("noItemConfig").toString(), NoItemConfig.class);
                        } catch (Exception e) {
                        }

                    if (null != noItemConfig) {
                        MessageDataCache.getInstance().setNoItemConfig(noItemConfig);
                    }
                    ListView listView;
                    listView = updatesListView.getRefreshableView();
                    // The 10dp gray divider is set only when currentPage is missing or at most 1,
                    // so it is applied once per first load.
                    if (response.has("currentPage") && response.optInt("currentPage") > 1) {
                    } else {
                        listView.setDividerHeight(DensityUtils.dip2px(FriendUpdatesActivity.this, 10));
                        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_line)));
                    }
                    List<Topic> tmpList = HomeAdapter.getHomePageUpdates(response, true);
                    // An empty later page returns with the items already shown left as they were.
                    if (tmpList == null || tmpList.size() == 0) {
                        if (pageNo == 1) {
                            noUpdatesView.setVisibility(View.VISIBLE);
                            updatesListView.setVisibility(View.INVISIBLE);
                        }
                        return;
                    } else {
                        updatesListView.setVisibility(View.VISIBLE);
                        noUpdatesView.setVisibility(View.GONE);
                    }
                    // Page 1 replaces the list, and later pages append to it.
                    if (pageNo == 1) {
                        updates.clear();
                    }
                    updates.addAll(tmpList);
                    homeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads the no_item_for_my_feeds entry from the cached config JSON. A missing key, a parse
     * error or a null cache all give null.
     */
    final NoItemConfig getNoItemConfig() {
        JSONObject noItemJson = MessageDataCache.getInstance().getConfigJson();
        NoItemConfig noItemConfig;
        try {
            noItemConfig = new Gson().fromJson(noItemJson.getString("no_item_for_my_feeds"), NoItemConfig.class);
        } catch (Exception e) {
            noItemConfig = null;
        }
        return noItemConfig;
    }

    /**
     * 点赞
     */
    public void likeItem(int position) {
        // Changes only the local topic at that index in updates and sends no request. For example,
        // a praise count of 4 becomes 5 with status 1.
        updates.get(position).setPraiseStatus(1);
        updates.get(position).setPraiseNum(updates.get(position).getPraiseNum() + 1);
        homeAdapter.notifyDataSetChanged();
    }
}
