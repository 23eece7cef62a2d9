/*
 * Shows a user's homepage: a header with profile, follow counts and a follow button above a
 * pull-up-to-load list of topics. Creation reads an optional uid from the launching intent's data.
 * It then resolves whose page to show (that uid, else the signed-in user's), builds the views and
 * requests the first page. Separate listener and callback classes receive this activity and reach
 * its package-private fields and methods. onCreate and the homepage and follow-state requests go
 * through the analytics aspect using join points built once in the static initializer, and the
 * activity listens on EventBus between creation and onDestroy.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.HomeAdapter;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.event.ItemRemovedEvent;
import cn.solleza.projectfoundation.event.MessageReadEvent;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.MessageStatus;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.item.Topic;
import cn.solleza.projectfoundation.model.data.NoItemConfig;
import cn.solleza.projectfoundation.model.home.UserHomeInfo;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.device.DeviceIdUtil;
import com.veltefen.cjjanalytics.aspect.AnalyticsManager;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class UserActivity extends BaseActivity {
    // Static join points consumed by the analytics aspect
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart httpGetJoinPoint = null;
    private static JoinPoint.StaticPart httpPostJoinPoint = null;
    HomeAdapter homeAdapter;
    LinearLayout attentionOperateLayout;
    private ImageView operateImage;
    private TextView attentionText;
    TextView attentionNumText;
    TextView fansNumText;
    View redCircleView;
    private ListView listView;
    RelativeLayout noContentLayout;
    TextView homeNoContentText;
    TextView noHomeContentText;
    LoadingDialog loadingDialog;
    PullToRefreshListView pullToRefreshListView;
    View noHomeView;
    TextView titleText;
    TextView descriptionText;
    CjjImageView avatarImage;
    CjjImageView headerColumnTempImage;
    CjjImageView headerColumnImage;
    /**
     * Page number sent as pageNo by requestHomeData; starts at 1 and is not changed by this
     * class's own methods.
     */
    int pageNo = 1;
    /**
     * Topics behind the list; followItem and onEvent change entries by index and then call
     * notifyDataSetChanged on homeAdapter so the rows redraw.
     */
    List<Topic> items = new ArrayList();
    UserHomeInfo user = new UserHomeInfo();
    /**
     * Uid from the intent's uid query parameter; null or empty means the signed-in user's own
     * page. When set, it decides the homepage uid, the followUid sent in follow requests and the
     * empty-state text.
     */
    private String targetUid = null;
    /**
     * Uid whose page is shown: targetUid if set, else the session uid, else it stays null. It must
     * be set before initViews, because HomeAdapter receives it at construction.
     */
    String homepageUid = null;
    /**
     * These listeners are created with the instance, before onCreate, and are attached to views in
     * initViews.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new UserRefreshListener(this);
    private View.OnClickListener fansClickListener = new UserFansClickListener(this);
    private View.OnClickListener attentionClickListener = new UserAttentionClickListener(this);
    private View.OnClickListener operateClickListener = new UserOperateClickListener(this);
    private View.OnClickListener noContentClickListener = new UserNoContentClickListener(this);
    private RelativeLayout myAttentionLayout;
    private RelativeLayout myFansLayout;

    static {
        // Runs once when the class loads, so the join point fields are filled before any onCreate
        // or request builds a JoinPoint from them.
        initJoinPoints();
    }

    /**
     * Performs the real HttpUtil.httpPost for requestFollowState when the aspect runs the call.
     * The activity and join point arguments are unused, and it always returns null instead of a
     * request.
     */
    static final OkHttpRequest httpPostAroundBody(UserActivity userActivity, String url, String content, CjjHttpCallback callback, JoinPoint joinPoint) {
        HttpUtil.httpPost(url, content, callback);
        return null;
    }

    /**
     * Performs the real HttpUtil.httpGet for requestHomeData; like the post variant, it ignores
     * the activity and join point and returns null.
     */
    static final OkHttpRequest httpGetAroundBody(UserActivity userActivity, String url, Map params, CjjHttpCallback callback, JoinPoint joinPoint) {
        HttpUtil.httpGet(url, params, callback);
        return null;
    }

    /**
     * Static route to the private updateAttentionState for code that holds only a reference to the
     * activity.
     */
    static void setAttentionState(UserActivity userActivity, int attentionState) {
        userActivity.updateAttentionState(attentionState);
    }

    // Original onCreate body, run by the analytics aspect
    static final void onCreateAroundBody(UserActivity userActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Goes through a private helper because this static method cannot call super itself.
        userActivity.callSuperOnCreate(savedInstanceState);
        // Only an intent launched with a data Uri carries a uid; otherwise targetUid stays null
        // and the page is the signed-in user's.
        if (userActivity.getIntent().getData() != null) {
            userActivity.targetUid = userActivity.getIntent().getData().getQueryParameter("uid");
        }
        userActivity.setContentViewWithTitle(R.layout.activity_myhome, R.layout.title_common, "");
        // Any exception from resolving the uid, finding views or starting the request is
        // swallowed; the remaining steps in this block are skipped, and creation continues with
        // the message and EventBus steps.
        try {
            userActivity.resolveHomepageUid();
            userActivity.initViews();
            userActivity.requestHomeData();
        } catch (Exception e) {
        }
        // Opening one's own page (no targetUid) clears the global new-message flag and posts
        // MessageReadEvent so other subscribers learn the messages were read; another user's page
        // leaves the flag set.
        if (StringUtils.isEmpty(userActivity.targetUid) && MessageStatus.getInstance().hasNewMessage()) {
            MessageStatus.getInstance().setHasNewMessage(false);
            EventBus.getDefault().post(new MessageReadEvent());
        }
        // Registered last, so onEvent is delivered only after creation finishes; onDestroy undoes
        // this.
        EventBus.getDefault().register(userActivity);
    }

    /**
     * Maps a follow state code to icon and label: 0 shows the add icon, 1 and 2 share the followed
     * icon with different labels, and 3 shows mutual. Any other value leaves the button unchanged.
     */
    private void updateAttentionState(int attentionState) {
        if (attentionState == 0) {
            this.operateImage.setImageResource(R.drawable.ic_add_attention);
            this.attentionText.setText(R.string.attention_he);
        } else if (1 == attentionState) {
            this.operateImage.setImageResource(R.drawable.ic_has_attention);
            this.attentionText.setText(R.string.has_attention);
        } else if (2 == attentionState) {
            this.operateImage.setImageResource(R.drawable.ic_has_attention);
            this.attentionText.setText(R.string.attentioned);
        } else if (3 == attentionState) {
            this.operateImage.setImageResource(R.drawable.ic_mutual_attention);
            this.attentionText.setText(R.string.mutual_attention);
        }
    }

    private void initViews() {
        // Shown at once; none of this class's methods dismiss it, and the list stays INVISIBLE
        // until other code reveals it.
        this.loadingDialog = new LoadingDialog(this, R.string.loading, true);
        this.loadingDialog.show();
        this.pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.home_listView);
        // PULL_FROM_END only: pulling up at the bottom loads more and there is no pull-down
        // refresh, matching the labels set next.
        this.pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout loadingLayoutProxy = this.pullToRefreshListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setPullLabel(getString(R.string.pullup_to_load_more));
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.getting_more));
        loadingLayoutProxy.setReleaseLabel(getString(R.string.release_to_get_more));
        // The header and adapter go on the inner ListView, not on the pull-to-refresh wrapper.
        this.listView = (ListView) this.pullToRefreshListView.getRefreshableView();
        this.pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        this.pullToRefreshListView.setOnRefreshListener(this.refreshListener);
        this.noHomeView = findViewById(R.id.no_home_relative);
        this.homeNoContentText = (TextView) findViewById(R.id.home_no_content_text);
        this.homeNoContentText.setOnClickListener(this.noContentClickListener);
        this.noHomeContentText = (TextView) findViewById(R.id.no_home_content_text);
        // Both empty-state texts share one click listener.
        this.noHomeContentText.setOnClickListener(this.noContentClickListener);
        this.noContentLayout = (RelativeLayout) findViewById(R.id.home_no_content_relative);
        // Inflated with the list as parent for layout params but not attached; addHeaderView
        // attaches it, and it is added before setAdapter, which older ListView versions require.
        View inflate = LayoutInflater.from(this).inflate(R.layout.title_myhome, this.listView, false);
        this.titleText = (TextView) inflate.findViewById(R.id.home_meTitle);
        this.descriptionText = (TextView) inflate.findViewById(R.id.home_meDescription);
        this.avatarImage = (CjjImageView) inflate.findViewById(R.id.home_avatar);
        this.attentionOperateLayout = (LinearLayout) inflate.findViewById(R.id.attention_operate);
        this.attentionOperateLayout.setOnClickListener(this.operateClickListener);
        this.operateImage = (ImageView) inflate.findViewById(R.id.operate);
        this.attentionText = (TextView) inflate.findViewById(R.id.attentionHe);
        this.headerColumnImage = (CjjImageView) inflate.findViewById(R.id.header_column);
        this.headerColumnTempImage = (CjjImageView) inflate.findViewById(R.id.header_column_temp);
        this.myAttentionLayout = (RelativeLayout) inflate.findViewById(R.id.myAttention);
        this.myFansLayout = (RelativeLayout) inflate.findViewById(R.id.myFans);
        this.attentionNumText = (TextView) inflate.findViewById(R.id.home_attention_num);
        this.fansNumText = (TextView) inflate.findViewById(R.id.fansNum);
        this.redCircleView = inflate.findViewById(R.id.redCircle_title);
        this.myAttentionLayout.setOnClickListener(this.attentionClickListener);
        this.myFansLayout.setOnClickListener(this.fansClickListener);
        this.listView.addHeaderView(inflate);
        this.homeAdapter = new HomeAdapter(this, this.items, true, this.homepageUid);
        this.listView.setAdapter(this.homeAdapter);
        // INVISIBLE rather than GONE, so the list keeps its layout space while data loads.
        this.pullToRefreshListView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds GET params for one page: device id, homepage uid (targetUid, else session uid,
     * omitted if both are empty), pageNo, and uid and userToken only when signed in, then the
     * common params. Example: signed-in u1 opening their own page first sends homepageUid=u1,
     * pageNo=1, uid=u1. The call goes through aroundHttpGet, with a join point that records url,
     * params and callback.
     */
    final void requestHomeData() {
        Map hashMap = new HashMap();
        hashMap.put("cjjId", DeviceIdUtil.getUniqueDeviceId(this));
        if (StringUtils.isNotEmpty(this.targetUid)) {
            hashMap.put("homepageUid", this.targetUid);
        } else if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            hashMap.put("homepageUid", UserSession.getInstance().getUid());
        }
        hashMap.put("pageNo", String.valueOf(this.pageNo));
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            hashMap.put("uid", UserSession.getInstance().getUid());
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            hashMap.put("userToken", UserSession.getInstance().getUserToken());
        }
        ApiUrlBuilder.addCommonParams(this, hashMap);
        String str = ApiUrls.HOMEPAGE_URL;
        UserHomeDataCallback callback = new UserHomeDataCallback(this);
        // The join point's target is null and its arguments mirror the HttpUtil.httpGet call that
        // httpGetAroundBody makes.
        JoinPoint joinPoint = Factory.makeJP(httpGetJoinPoint, this, null, new Object[]{str, hashMap, callback});
        AnalyticsManager.aspectOf().aroundHttpGet(new UserHttpGetClosure(new Object[]{this, str, hashMap, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Posts JSON with followUid, uid and userToken, each only when non-empty. Unlike the homepage
     * GET, the URL comes from ApiUrlBuilder.buildUrl and no common params are added to the map.
     */
    final void requestFollowState() {
        Map hashMap = new HashMap();
        if (StringUtils.isNotEmpty(this.targetUid)) {
            hashMap.put("followUid", this.targetUid);
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            hashMap.put("uid", UserSession.getInstance().getUid());
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            hashMap.put("userToken", UserSession.getInstance().getUserToken());
        }
        String url = ApiUrlBuilder.buildUrl(this, ApiUrls.FOLLOW_STATE_URL);
        // Gson writes the map as one flat JSON object, such as
        // {"followUid":"u2","uid":"u1","userToken":"t"}.
        String toJson = new Gson().toJson(hashMap);
        UserFollowStateCallback callback = new UserFollowStateCallback(this);
        JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{url, toJson, callback});
        AnalyticsManager.aspectOf().aroundHttpPost(new UserHttpPostClosure(new Object[]{this, url, toJson, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Same body as requestFollowState, sent to the follow-action URL; this call goes straight to
     * HttpUtil.httpPost without a join point.
     */
    final void requestFollowAction() {
        Map hashMap = new HashMap();
        if (StringUtils.isNotEmpty(this.targetUid)) {
            hashMap.put("followUid", this.targetUid);
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            hashMap.put("uid", UserSession.getInstance().getUid());
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            hashMap.put("userToken", UserSession.getInstance().getUserToken());
        }
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.FOLLOW_ACTION_URL), new Gson().toJson(hashMap), new UserFollowActionCallback(this));
    }

    private void resolveHomepageUid() {
        if (StringUtils.isNotEmpty(this.targetUid)) {
            this.homepageUid = this.targetUid;
        } else if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            this.homepageUid = UserSession.getInstance().getUid();
        }
    }

    /**
     * Chooses the empty-state config from the cached JSON. The my-homepage entry is used only when
     * targetUid and the session uid are both non-empty and equal; every other case uses the
     * his-homepage entry. Example: session u1 with target u1 gives mine; session u1 with no target
     * gives his. Returns null if reading or parsing throws.
     */
    final NoItemConfig getNoItemConfig() {
        JSONObject s = MessageDataCache.getInstance().getConfigJson();
        try {
            if (StringUtils.isNotEmpty(this.targetUid) && StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
                if (UserSession.getInstance().getUid().equals(this.targetUid)) {
                    return new Gson().fromJson(s.getString("no_item_for_my_homepage"), NoItemConfig.class);
                }
                return new Gson().fromJson(s.getString("no_item_for_his_homepage"), NoItemConfig.class);
            }
            return new Gson().fromJson(s.getString("no_item_for_his_homepage"), NoItemConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the static parts for executing onCreate and for calls to HttpUtil.httpGet and
     * httpPost; each signature string lists declaring type, parameter types, names and return
     * type.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("UserActivity.java", UserActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmprofile.ui.UserActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 95);
        httpGetJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.util.Map:cn.solleza.foundation.network.CjjHttpCallback", "url:params:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 179);
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.lang.String:cn.solleza.foundation.network.CjjHttpCallback", "url:content:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 316);
    }

    /**
     * Locally sets the item's praise status to 1 and adds one to its praise count, without any
     * request; an index outside items throws IndexOutOfBoundsException.
     */
    public void followItem(int itemIndex) {
        this.items.get(itemIndex).setPraiseStatus(1);
        this.items.get(itemIndex).setPraiseNum(this.items.get(itemIndex).getPraiseNum() + 1);
        this.homeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Routes onCreate through the analytics aspect: the join point records this activity as
        // both this and target, with the bundle as its argument, and the closure carries the same
        // three values that onCreateAroundBody takes.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        AnalyticsManager.aspectOf().aroundOnCreate(new UserOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register at the end of onCreateAroundBody, so a destroyed activity stops
        // receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus handler: removes event.position from items and refreshes. Once the last item is
     * gone, it shows the empty layout with the configured no-item text.
     */
    public void onEvent(ItemRemovedEvent event) {
        this.items.remove(event.position);
        this.homeAdapter.notifyDataSetChanged();
        if (this.items.size() == 0) {
            this.noContentLayout.setVisibility(View.VISIBLE);
            this.homeNoContentText.setText(getNoItemConfig().getText());
        }
    }

    /**
     * Lets the static onCreateAroundBody reach Activity.onCreate, which Android requires every
     * activity to call and which needs super from an instance method.
     */
    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
