/*
 * Lists either the accounts a user follows or that user's fans, chosen by the host of the
 * launching intent's data URI ("follows" or "fans"), with an optional "uid" query parameter naming
 * whose list to show. onCreate reads the URI, sets the layout, then initViews builds the pull-up
 * list and its adapter before loadData sends the first request. Each request carries pageNo and
 * hands its response to a callback built with this activity. followList and fansList back the
 * adapter, and getEmptyState picks an empty-screen config from cached JSON by whether the target
 * is the signed-in user.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.AttentionFansAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.device.DeviceIdUtil;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.data.NoItemConfig;
import cn.solleza.projectfoundation.model.bean.FanItem;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AttentionOrFansActivity extends BaseActivity {

    /**
     * Host of the data URI; later checks compare it case-sensitively with "follows" and "fans", so
     * any other value gives no adapter and no request.
     */
    private String listType;
    /**
     * Whose list to show; when empty, requests fall back to the signed-in user's uid.
     */
    private String targetUid;
    /**
     * Page number sent with every list request, starting at the first page.
     */
    int pageNo = 1;

    PullToRefreshListView listView;
    AttentionFansAdapter adapter;

    View emptyView;
    TextView emptyTextView;

    LoadingDialog loadingDialog;

    private View.OnClickListener emptyClickListener = new EmptyViewClickListener(this);

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new LoadMoreRefreshListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titleText = null;
        // Without URI data, listType and targetUid stay null, so neither list type is loaded.
        if (getIntent().getData() != null) {
            listType = getIntent().getData().getHost();
            targetUid = getIntent().getData().getQueryParameter("uid");
            // The title check ignores case but listType checks do not: a host "FANS" gets the fans
            // title yet no adapter or request.
            titleText = getIntent().getData().getHost().equalsIgnoreCase("fans") ?
                    getString(R.string.fans) : getString(R.string.attention);
        }
        setContentViewWithTitle(R.layout.activity_attention_fans, R.layout.title_common, titleText);
        // Any exception from view setup or the first request is printed and swallowed, leaving the
        // screen as far as it got.
        try {
            initViews();
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the list matching listType is handed to the adapter; the other constructor argument is
     * null and the boolean is true for the fans view.
     */
    List<FanItem> followList = new ArrayList<>();
    List<FanItem> fansList = new ArrayList<>();

    private void initViews() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        // The dialog is shown before the request goes out and is not dismissed anywhere in this
        // class.
        loadingDialog.show();
        listView = (PullToRefreshListView) findViewById(R.id.attention_fans_listView);
        // Only pulling up from the bottom triggers the refresh listener, which is why the labels
        // below speak of loading more rather than refreshing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        ILoadingLayout pullupLabel = listView.getLoadingLayoutProxy();
        pullupLabel.setPullLabel(getString(R.string.pullup_to_load_more));
        pullupLabel.setRefreshingLabel(getString(R.string.getting_more));
        pullupLabel.setReleaseLabel(getString(R.string.release_to_get_more));
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(refreshListener);
        emptyView = findViewById(R.id.no_attention_fans_relative);
        emptyTextView = (TextView) findViewById(R.id.no_content_attention_fans_text);
        emptyTextView.setOnClickListener(emptyClickListener);
        // The empty view starts hidden; its text is clickable so the empty state can react to a
        // tap.
        emptyView.setVisibility(View.GONE);
        if ("follows".equals(listType)) {
            adapter = new AttentionFansAdapter(this, followList, null, false);
        }else if ("fans".equals(listType)) {
            adapter = new AttentionFansAdapter(this, null, fansList, true);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Sends the request for the current listType and does nothing for any other value.
     */
    final void loadData() {
        if ("follows".equals(listType)) {
            loadFollows();
        }else if ("fans".equals(listType)) {
            loadFans();
        }
    }

    private void loadFollows() {
        Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(this));
        // With a target, the list owner goes in followerUid; otherwise the signed-in uid, if any,
        // names the owner.
        if (StringUtils.isNotEmpty(targetUid)) {
            params.put("followerUid", targetUid);
        }else if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }
        params.put("pageNo", String.valueOf(pageNo));
        // uid is sent whenever someone is signed in, target or not: target "42", signed-in "7"
        // sends followerUid=42, uid=7, pageNo=1; signed out with no target sends neither.
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }
        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.FOLLOW_LIST_URL, params, new FollowsRequestCallback(AttentionOrFansActivity.this));
    }

    private void loadFans() {
        Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(this));
        // Same parameter rules as loadFollows, but the target goes in followUid and the fan-list
        // URL is used.
        if (StringUtils.isNotEmpty(targetUid)) {
            params.put("followUid", targetUid);
        }else if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }
        params.put("pageNo", String.valueOf(pageNo));
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }
        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.FAN_LIST_URL, params, new FansRequestCallback(AttentionOrFansActivity.this));
    }

    /**
     * Returns a config only when both the target and signed-in uid are non-empty: equal ids use
     * the "my" key, different ids the "his" key. Every other case returns null, including a
     * missing cached JSON or key, since the exception is swallowed.
     */
    final NoItemConfig getEmptyState() {
        JSONObject layoutJson = MessageDataCache.getInstance().getConfigJson();
        try {
            if ("follows".equals(listType)) {
                if (StringUtils.isNotEmpty(targetUid) && StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
                    if (UserSession.getInstance().getUid().equals(targetUid)) {
                        return new Gson().fromJson(layoutJson.getString("no_item_for_my_follows"), NoItemConfig.class);
                    }else {
                        return new Gson().fromJson(layoutJson.getString("no_item_for_his_follows"), NoItemConfig.class);
                    }
                }
            }else if ("fans".equals(listType)) {
                if (StringUtils.isNotEmpty(targetUid) && StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
                    if (UserSession.getInstance().getUid().equals(targetUid)) {
                        return new Gson().fromJson(layoutJson.getString("no_item_for_my_followers"), NoItemConfig.class);
                    }else {
                        return new Gson().fromJson(layoutJson.getString("no_item_for_his_followers"), NoItemConfig.class);
                    }
                }
            }

        } catch (Exception e) {

        }
        return null;
    }

}
