/*
 * Builds a profile tab whose menu rows, login and logout buttons and promotional entries change
 * with login state and credit status. onCreateView inflates the layout, and initViews binds the
 * widgets and starts refreshData. refreshData decides login state from the access token, then
 * either marks the account not registered or requests credit status; fetchMineData separately
 * requests page data. updateViews reads the shared credit status and cached config to toggle
 * visibility. On each un-hide or visible resume, syncAccountInfo copies account details between
 * the two session singletons before refreshing, and one onClick routes every tap.
 */
package cn.solleza.dmhuanbei.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.device.DeviceIdUtil;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.UserSession;

import com.veltefen.cjjanalytics.agent.AnalyticsAgent;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.activity.BorrowAlsoRecordAct;
import com.beldevel.activity.CommonWebViewAct;
import com.beldevel.activity.MyAboutHbAct;
import com.beldevel.UrlConfig;
import com.beldevel.data.api.credit.CreditStatusResponse;
import com.beldevel.manager.StatusManager;
import com.beldevel.stat.EventTracker;
import com.beldevel.status.AccountStatus;
import com.beldevel.ui.HBBaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so each new clickable row needs both a setOnClickListener call
 * in initViews and a matching branch in onClick.
 */
public class HuanbeiMineFragment extends HBBaseFragment implements View.OnClickListener {


    ImageView topLeftButton;
    TextView titleView;
    RelativeLayout topLayout;
    ImageView topRightButton;
    private TextView borrowAlsoRecordButton;                    //借还记录
    private TextView cardManagerView;                       // 卡包
    private TextView pwdManagerView;                       //密码管理
    private TextView questionsView;                        // 常见问题
    private TextView adviceView;                        //意见反馈
    private TextView aboutUsView;                       //关于我们
    private Button logoutButton, loginButton;                        //退出登录、登录
    private LinearLayout loginCanSeeLayout;             // 登录后才可见
    private View assistLayout;                          //消息列表入口
    private TextView propagandaView;                    //分享有礼入口
    ImageView redDotView;
    /**
     * Copied from ProgressHelper.creditStatus in updateViews and passed to every EventTracker
     * click call, so events carry the status last read rather than a fresh one.
     */
    private String userStatus;
    /**
     * Re-read from the fragment arguments key isBindDebitCard on each updateViews, defaulting to
     * false when the key is absent.
     */
    private boolean bindDebitCardFlag;

    /**
     * Two session singletons are in play: the foundation UserSession and the com.beldevel.data one
     * that refreshData and updateViews read. Copying of id, access token and mobile happens only
     * when the account ids differ; when they already match, nothing is copied.
     */
    private void syncAccountInfo() {
        if (!StringUtils.equals(com.beldevel.data.UserSession.getInstance().getAccountId(), UserSession.getInstance().getAccountId())) {
            com.beldevel.data.UserSession.getInstance().setAccountId(UserSession.getInstance().getAccountId());
            com.beldevel.data.UserSession.getInstance().setAccessToken(UserSession.getInstance().getAccessToken());
            com.beldevel.data.UserSession.getInstance().setMobile(UserSession.getInstance().getMobile());
        }
    }

    private void initViews(View view) {
        initTopBar(view);
        borrowAlsoRecordButton = (TextView) view.findViewById(R.id.ActMine_BorrowAlsoRecordBt);
        cardManagerView = (TextView) view.findViewById(R.id.ActMine_CardManager);
        pwdManagerView = (TextView) view.findViewById(R.id.ActMine_PWDManagerBt);
        questionsView = (TextView) view.findViewById(R.id.ActMine_questionsBt);
        adviceView = (TextView) view.findViewById(R.id.ActMine_adviceBt);
        aboutUsView = (TextView) view.findViewById(R.id.ActMine_aboutUsBt);
        logoutButton = (Button) view.findViewById(R.id.ActMine_logoutBt);
        loginButton = (Button) view.findViewById(R.id.ActMine_loginBt);
        loginCanSeeLayout = (LinearLayout) view.findViewById(R.id.ActMine_loginCanSee);
        assistLayout = view.findViewById(R.id.ActMine_huanbei_assist_layout);
        propagandaView = (TextView) view.findViewById(R.id.ActMine_huanbei_propaganda);
        redDotView = (ImageView) view.findViewById(R.id.message_red_dot);

        // Runs only after every widget is bound, because updateViews, reached from here when
        // logged out, sets visibility on these fields.
        refreshData();

        borrowAlsoRecordButton.setOnClickListener(this);
        cardManagerView.setOnClickListener(this);
        pwdManagerView.setOnClickListener(this);
        questionsView.setOnClickListener(this);
        adviceView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        assistLayout.setOnClickListener(this);
        propagandaView.setOnClickListener(this);
        view.findViewById(R.id.natie_layout).setOnClickListener(this);

        // The tip text is replaced only when the cached config exists and its text is non-empty;
        // otherwise the layout's own text stays.
        if (MessageDataCache.getInstance().getLatteConfig() != null
                && !TextUtils.isEmpty(MessageDataCache.getInstance().getLatteConfig().getTipText())) {
            TextView tv = (TextView) view.findViewById(R.id.latte_tip_text);
            tv.setText(MessageDataCache.getInstance().getLatteConfig().getTipText());
        }
    }

    private void initTopBar(View view) {
        topLeftButton = (ImageView) view.findViewById(R.id.base_topLeftBtVew);
        titleView = (TextView) view.findViewById(R.id.base_titleView);
        topLayout = (RelativeLayout) view.findViewById(R.id.base_topLayoutView);
        topRightButton = (ImageView) view.findViewById(R.id.base_topRightBtView);
        // All four top-bar views are stored, though only the left button and the title are changed
        // here.
        topLeftButton.setVisibility(View.GONE);
        titleView.setText("我的");
    }

    private void refreshData() {
        // A null or empty token in the com.beldevel session means logged out: status is set
        // locally and the views update at once with no network call. With a token, the
        // credit-status request is sent and MineCreditCallback, holding this fragment, gets the
        // reply.
        if (TextUtils.isEmpty(com.beldevel.data.UserSession.getInstance().getAccessToken())) {
            StatusManager.getInstance().setAccountStatus(AccountStatus.NOT_REGISTERED);
            updateViews();
        } else {
            new CreditStatusResponse().buildParams(getActivity()).requestResource(getActivity(), new MineCreditCallback(this));
        }
        // Runs in both branches, so page data is fetched whether or not the user is logged in.
        fetchMineData();
    }

    private void fetchMineData() {
        Map<String, String> params = new HashMap<>();
        // The device id is always sent; uid and userToken are added only when non-empty, so a
        // logged-out request carries just the device id plus the common params.
        params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(getActivity()));
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            params.put("userToken", UserSession.getInstance().getUserToken());
        }
        // Common params go into the same map after the specific ones, before the GET to the
        // mine-info endpoint.
        ApiUrlBuilder.addCommonParams(getActivity(), params);
        String url = ApiUrls.MINE_INFO;
        HttpUtil.httpGet(url, params, new MineDataCallback(this));
    }

    final void updateViews() {
        // Status comes from the static ProgressHelper.creditStatus, not from a value passed in; in
        // the logged-in branch it is dereferenced by equals, so it must be non-null by then.
        userStatus = ProgressHelper.creditStatus;
        Bundle bundle = getArguments();
        bindDebitCardFlag = bundle.getBoolean("isBindDebitCard", false);

        if (TextUtils.isEmpty(com.beldevel.data.UserSession.getInstance().getAccessToken())) { // 未登录
            loginCanSeeLayout.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        } else { // 已登录
            loginCanSeeLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            // Statuses CREATED, AUDITING and DENIED hide loan records and the card wallet; any
            // other value shows both.
            if (userStatus.equals("CREATED") || userStatus.equals("AUDITING")
                    || userStatus.equals("DENIED")) {
                borrowAlsoRecordButton.setVisibility(View.GONE);
                cardManagerView.setVisibility(View.GONE);
            } else {
                borrowAlsoRecordButton.setVisibility(View.VISIBLE);
                cardManagerView.setVisibility(View.VISIBLE);
            }
            logoutButton.setVisibility(View.VISIBLE);
        }
        // The share entry shows only when it is enabled and its text is non-empty, so an enabled
        // entry with empty text stays hidden; the text itself is set in either case.
        propagandaView.setVisibility(MessageDataCache.getInstance().getMineConfig().getShareEntry().isEnabled()
                && !TextUtils.isEmpty(MessageDataCache.getInstance().getMineConfig().getShareEntry().getText()) ? View.VISIBLE : View.GONE);
        propagandaView.setText(MessageDataCache.getInstance().getMineConfig().getShareEntry().getText());
    }

    private void openHuanbeiApp() {
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            // getLaunchIntentForPackage returns null when the package isn't installed, and
            // starting a null intent throws, so the catch block doubles as the not-installed path.
            Intent launchIntent = packageManager.getLaunchIntentForPackage("com.veltefen.lattefinance");
            startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // 无法启动时打开下载页
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // When the cached download URL is empty, a fixed download address is opened instead.
            intent.setData(Uri.parse(TextUtils.isEmpty(MessageDataCache.getInstance().getLatteConfig().getDownloadUrl()) ? "http://share.api.example-bank.example/share/appdownload?identifier=huanbei" : MessageDataCache.getInstance().getLatteConfig().getDownloadUrl()));
            startActivity(intent);
        }
    }

    private void goToLogin() {
        // The foundation session's mobile is appended as the mobile query parameter of the login
        // route.
        Navigator.getInstance().open(getActivity(), "dmlife://login?mobile=" + UserSession.getInstance().getMobile());
    }

    private void logout() {
        // The progress indicator is shown before the request and is not dismissed in this method;
        // the reply goes to MineLogoutCallback.
        ProgressHelper.show(getActivity());
        // 访问服务器
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance().getUid());
        String url = ApiUrlBuilder.buildUrl(getActivity(), ApiUrls.LOGOUT);
        // The body is a JSON object with the single key uid, posted to a URL that ApiUrlBuilder
        // builds from the logout path.
        String jsonObject = new JSONObject(params).toString();
        HttpUtil.httpPost(url, jsonObject, new MineLogoutCallback(this));
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id; an id not listed falls through with no
        // effect.
        int viewId = v.getId();
        if (viewId == R.id.ActMine_BorrowAlsoRecordBt) {   // 借还记录
            EventTracker.getInstance().onBorrowRecordClick(getActivity(), userStatus);
            startActivity(new Intent(getActivity(), BorrowAlsoRecordAct.class));
        } else if (viewId == R.id.ActMine_CardManager) {
            Navigator.getInstance().open(getActivity(), "dmlife://myBankCard");
        } else if (viewId == R.id.ActMine_PWDManagerBt) {  //密码设置
            EventTracker.getInstance().onPasswordClick(getActivity(), userStatus);
            Navigator.getInstance().open(getActivity(), "dmlife://passwordSetting");
        } else if (viewId == R.id.ActMine_questionsBt) { //常见问题
            EventTracker.getInstance().onQuestionsClick(getActivity(), userStatus);
            Intent intent = new Intent();
            intent.setClass(getActivity(), CommonWebViewAct.class);
            intent.putExtra("TITLE", getResources().getString(R.string.common_problem));
            intent.putExtra("URL", UrlConfig.getCommonProblemUrl());
            getActivity().startActivity(intent);
        } else if (viewId == R.id.ActMine_adviceBt) {
            Navigator.getInstance().open(getActivity(), "dmlife://feedbackDetail");
        } else if (viewId == R.id.ActMine_aboutUsBt) {  //关于我们
            EventTracker.getInstance().onAboutUsClick(getActivity(), userStatus);
            startActivity(new Intent(getActivity(), MyAboutHbAct.class));
        } else if (viewId == R.id.ActMine_logoutBt) {   //安全退出
            EventTracker.getInstance().onLogoutClick(getActivity(), userStatus);
            logout();
        } else if (viewId == R.id.ActMine_loginBt) {    //登录
            EventTracker.getInstance().onLoginClick(getActivity(), userStatus);
            AnalyticsAgent.onEvent(getActivity(), "我的_登录");
            goToLogin();
        } else if (viewId == R.id.natie_layout) {   // 启动 lattefinance 应用
            EventTracker.getInstance().onLatteClick(getActivity(), userStatus);
            openHuanbeiApp();
        } else if (viewId == R.id.ActMine_huanbei_assist_layout) {
            Navigator.getInstance().open(getActivity(), "dmlife://msgList?&category=huanbei");
        } else if (viewId == R.id.ActMine_huanbei_propaganda) {
            // A tap does nothing when the share URL is empty, even though visibility checks only
            // the enabled flag and the text.
            if (!TextUtils.isEmpty(MessageDataCache.getInstance().getMineConfig().getShareEntry().getUrl())) {
                AnalyticsAgent.onEvent(getActivity(), "我的_分享有礼点击");
                Navigator.getInstance().open(getActivity(), MessageDataCache.getInstance().getMineConfig().getShareEntry().getUrl());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; initViews binds widgets and starts the first refresh before
        // the view is returned, without a session sync on this path.
        View rootView = inflater.inflate(R.layout.huanbei_mine_fragment, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Sessions are synced first so that refreshData checks the token of the current
            // account.
            syncAccountInfo();
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while the fragment is hidden, so resuming a hidden tab skips the
        // refresh and leaves it to onHiddenChanged when the tab is shown.
        if (this.isVisible()) {
            syncAccountInfo();
            refreshData();
        }
    }
}
