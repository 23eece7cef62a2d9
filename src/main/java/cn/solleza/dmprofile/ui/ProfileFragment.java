/*
 * Builds the personal-center screen and keeps it in step with the logged-in user. onCreateView
 * inflates the layout, and buildProfileContent turns the groups from ProfileGroupSource into a
 * header, grid, item rows and a closing privacy footer. It stores the header views in fields,
 * which the EventBus onEvent handlers later rewrite. Showing or resuming the fragment sends up to
 * three GET requests. Each is packed into an AspectJ join point and handed to
 * AnalyticsManager.aroundHttpGet as a closure; the static helpers near the end hold the actual
 * HttpUtil.httpGet call. The join-point descriptors are built once in the static initializer, so
 * they exist before any request is made.
 */
package cn.solleza.dmprofile.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.ProfileGridAdapter;
import cn.solleza.dmprofile.model.ProfileGroup;
import cn.solleza.dmprofile.model.ProfileGroupSource;
import cn.solleza.dmprofile.model.ProfileItem;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.customview.ShortDividerGridView;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.LoginStateHelper;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.device.DeviceIdUtil;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.ImageRefreshEvent;
import cn.solleza.projectfoundation.event.LoggedOutEvent;
import cn.solleza.projectfoundation.event.MessageRefreshEvent;
import cn.solleza.projectfoundation.event.NickNameChangedEvent;
import cn.solleza.projectfoundation.event.SignatureChangedEvent;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseFragment;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 个人中心
 */
public class ProfileFragment extends BaseFragment {
    /**
     * Static join-point descriptors, one per request site, left null here and filled by the static
     * block below. Static initializers run in textual order, so that block must stay after these
     * declarations; moved above them, these null initializers would reset the descriptors.
     */
    private static JoinPoint.StaticPart userInfoPoint = null;
    private static JoinPoint.StaticPart profileAdsPoint = null;
    private static JoinPoint.StaticPart meDataPoint = null;

    static {
        // Runs once when the class loads, so every fetch method finds its descriptor already set.
        initJoinPoints();
    }

    /**
     * Header views from the login group. They are assigned only inside buildProfileContent when a
     * group of type login exists, and the event handlers below use them without a null check.
     */
    private CjjImageView avatarView;
    private TextView meTitleText;
    private TextView meDescriptionText;
    private View meView;
    private RelativeLayout userInfoLayout;
    /**
     * Root of the inflated layout; buildProfileContent looks up profileContent in it, so it must
     * be set before that method runs.
     */
    private View rootView;

    /**
     * Adapter and grid of the most recently built grid group; a second grid group would replace
     * both references.
     */
    private ProfileGridAdapter gridAdapter;
    private ShortDividerGridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //layout布局
        rootView = inflater.inflate(R.layout.layout_profile, container, false);

        //界面初始化
        buildProfileContent();

        // Registration happens on the first view creation and is only undone in onDestroy. The event
        // handlers below touch views built here, so they assume onCreateView has already run.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Field initializers run at construction, before any lifecycle callback. So this listener, and
     * safeClickListener at the end of the class, are ready when buildProfileContent attaches them.
     */
    private AdapterView.OnItemClickListener gridItemClickListener = new ProfileGridItemClickListener(this);

    /**
     * 个人中心界面初始化
     */
    final void buildProfileContent() {

        // Clearing first lets the method run again, as the logged-out handler does, without
        // stacking a second copy of every row.
        LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.profileContent);
        contentLayout.removeAllViews();
        // Groups are rendered in list order; a type other than login, grid or list adds nothing
        // except its optional gap.
        List<ProfileGroup> groups = new ProfileGroupSource().getGroups();
        for (ProfileGroup group : groups) {
            //分割线
            if (group.hasGap()) {
                // The gap goes in before the group it belongs to, so a gap flag on the first group
                // puts a divider at the very top.
                contentLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.profile_item_gap, contentLayout, false));
            }
            if ("login".equals(group.getType())) {
                //顶部框---头像+...
                meView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_me_frame, contentLayout, false);

                meDescriptionText = (TextView) meView.findViewById(R.id.meDescription);//你的签名
                avatarView = (CjjImageView) meView.findViewById(R.id.avatar);//头像
                meTitleText = (TextView) meView.findViewById(R.id.meTitle);//你的昵称
                userInfoLayout = (RelativeLayout) meView.findViewById(R.id.userInfo);

                // A non-empty uid is the only test for the logged-in state. Nickname and signature
                // fall back to the default strings when empty; for example, a user with no
                // signature sees R.string.default_signature.
                if (!StringUtils.isEmpty(UserSession.getInstance().getUid())) { //登录状态
                    String displayName = UserSession.getInstance().getNickName();
                    if (StringUtils.isEmpty(displayName)) {
                        displayName = getActivity().getString(R.string.default_nick_name);
                    }
                    meTitleText.setText(displayName);

                    meDescriptionText.setVisibility(View.VISIBLE);

                    String signature = UserSession.getInstance().getSignature();
                    if (StringUtils.isEmpty(signature)) {
                        signature = getActivity().getString(R.string.default_signature);
                    }
                    meDescriptionText.setText(signature);
                    avatarView.setImageUrl(UserSession.getInstance().getAvatar());

                    userInfoLayout.setOnClickListener(new UserInfoClickListener(this));
                } else { //未登录状态
                    // Logged out: the signature line is hidden and the avatar gets a local
                    // drawable as background. The title keeps whatever text the freshly inflated
                    // header layout defines, and tapping the header goes to the login listener
                    // instead of user info.
                    meDescriptionText.setVisibility(View.GONE);
                    avatarView.setBackgroundResource(R.drawable.ic_avatar);
                    userInfoLayout.setOnClickListener(new LoginClickListener2(this));
                }

                contentLayout.addView(meView);
            } else if ("grid".equals(group.getType())) {

                // Each grid group gets a new adapter over its items. The local gridView below is
                // the inflated wrapper, while this.gridView is the ShortDividerGridView found
                // inside it.
                gridAdapter = new ProfileGridAdapter(getActivity(), group.getItems());
                View gridView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_gridview, contentLayout, false);
                this.gridView = ((ShortDividerGridView) gridView.findViewById(R.id.profile_gridview));
                this.gridView.setAdapter(gridAdapter);
                contentLayout.addView(gridView);
                this.gridView.setOnItemClickListener(gridItemClickListener);

            } else if ("list".equals(group.getType())) {
                List<ProfileItem> items = group.getItems();

                // Each list item becomes its own row, with a click listener bound to that item.
                for (ProfileItem item : items) {

                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_item, contentLayout, false);
                    ImageView itemImage = (ImageView) view.findViewById(R.id.itemImage);
                    // The icon is looked up by drawable name in the app package. getIdentifier
                    // returns 0 when no drawable has that name, and a 0 resource removes the
                    // background instead of failing.
                    itemImage.setBackgroundResource(getResources().getIdentifier(item.getIconName(), "drawable", getActivity().getPackageName()));
                    TextView itemTitle = (TextView) view.findViewById(R.id.itemTitle);
                    itemTitle.setText(item.getTitle());


                    View redCircleDot = view.findViewById(R.id.redCircleDot);
                    TextView redNumber = (TextView) view.findViewById(R.id.des);
                    // The red dot and the description text are set independently, so an item can
                    // show either, both or neither.
                    if (item.hasRedDot()) {
                        redCircleDot.setVisibility(View.VISIBLE);
                    } else {
                        redCircleDot.setVisibility(View.GONE);
                    }

                    if (StringUtils.isNotEmpty(item.getDescription())) {
                        redNumber.setVisibility(View.VISIBLE);
                        redNumber.setText(item.getDescription());
                    } else {
                        redNumber.setVisibility(View.GONE);
                    }

                    //区域点击事件
                    view.setOnClickListener(new ProfileItemClickListener(this, item));
                    contentLayout.addView(view);
                }
            }
        }

        // The privacy footer is appended after the loop, whatever the groups hold, so it is always
        // the last child.
        View safeView = LayoutInflater.from(getActivity()).inflate(R.layout.safe, contentLayout, false);
        TextView safeTipText = (TextView) safeView.findViewById(R.id.safeTipText);
        TextView safeText = (TextView) safeView.findViewById(R.id.safeText);
        safeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //点击事件---蓝色隐私保护传说区域
        RelativeLayout safeBlueLayout = (RelativeLayout) safeView.findViewById(R.id.safe_blue_relativve);
        safeBlueLayout.setOnClickListener(safeClickListener);
        contentLayout.addView(safeView);//蓝色传说

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView, so the handlers stay subscribed for the
        // whole life of the fragment instance.
        EventBus.getDefault().unregister(this);
    }

    //提交过后 图像变化
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(ImageRefreshEvent imageRefreshEvent) {
        //提交过后 图像变化
        avatarView.setImageUrl(UserSession.getInstance().getAvatar());
    }

    //账户信息变化
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(AccountChangedEvent accountChangedEvent) {
        // Repeats the logged-in branch of buildProfileContent in place, with the same
        // default-string fallbacks, instead of rebuilding the layout. Greenrobot onEvent methods
        // run on the posting thread, so these view writes depend on the event being posted from
        // the main thread.
        LoginStateHelper.refresh(getActivity());
        String name = UserSession.getInstance().getNickName();
        if (StringUtils.isEmpty(name)) {
            name = getString(R.string.default_nick_name);
        }
        meTitleText.setText(name);
        String signature = UserSession.getInstance().getSignature();
        if (StringUtils.isEmpty(signature)) {
            signature = getString(R.string.default_signature);
        }
        meDescriptionText.setText(signature);
        meDescriptionText.setVisibility(View.VISIBLE);
        avatarView.setImageUrl(UserSession.getInstance().getAvatar());
        userInfoLayout.setOnClickListener(new UserInfoClickListener(this));
    }

    //账户退出变化
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(LoggedOutEvent loggedoutEvent) {
        LoginStateHelper.refresh(getActivity());
        // Rebuilding first replaces meView and the header fields, so the lines after it act on the
        // new header. The rebuild itself takes the logged-out branch only if the uid has already
        // been cleared.
        buildProfileContent();
        meTitleText.setText(R.string.sign_in);
        meDescriptionText.setVisibility(View.GONE);
        avatarView.setImageResource(R.drawable.ic_avatar);
        userInfoLayout.setOnClickListener(new LoginClickListener2(this));
    }

    // 昵称变化
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(NickNameChangedEvent nickNameChange) {
        String nick = UserSession.getInstance().getNickName();
        if (!StringUtils.isEmpty(nick)) {
            meTitleText.setText(nick);
        } else {
            meTitleText.setText(R.string.default_nick_name);
        }
    }

    //消息刷新
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(MessageRefreshEvent refreshMessageEvent) {
        // getActivity is null once the fragment is detached, and the refresh is dropped then.
        // Otherwise the refresh is posted to the UI thread, because this event may be delivered on
        // another thread.
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new UiThreadRefreshRunnable(this));
        }
    }


    //签名变化
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(SignatureChangedEvent signatureChange) {
        String signature = UserSession.getInstance().getSignature();
        if (!StringUtils.isEmpty(signature)) {
            meDescriptionText.setText(signature);
        } else {
            meDescriptionText.setText(R.string.default_signature);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible (hidden false) triggers all three fetches even with no uid; the fetch
        // methods then simply leave uid and token out of the parameters.
        if (!hidden) {
            fetchMeData();
            fetchUserInfo();
            fetchProfileAds();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false for a hidden fragment, so a hidden tab sends nothing on resume and
        // waits for onHiddenChanged. A logged-out user gets only the ads request.
        if (this.isVisible()) {
            if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
                fetchMeData();
                fetchUserInfo();
            }
            fetchProfileAds();
        }
    }





    /**
     * 登录拉取自己信息
     */
    private void fetchUserInfo() {
        // uid and userToken are added only when non-empty, and then ApiUrlBuilder merges in the
        // shared common parameters.
        Map<String, String> params = new HashMap<String, String>();
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            params.put("userToken", UserSession.getInstance().getUserToken());
        }
        ApiUrlBuilder.addCommonParams(getActivity(), params);
        String url = ApiUrls.USER_INFO;
        UserInfoCallback cb = new UserInfoCallback(this);
        // 请求经统计切面执行
        JoinPoint joinPoint = Factory.makeJP(userInfoPoint, this, null, new Object[]{url, params, cb});
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        // The args array follows the parameter order of userInfoHttpGet: fragment, url, params,
        // callback, join point.
        Object[] args = {this, url, params, cb, joinPoint};
        OkHttpRequest request = (OkHttpRequest) analyticsManager.aroundHttpGet(
                new UserInfoHttpGetRequest(args).linkClosureAndJoinPoint(4096));
    }


    /**
     * 拉取基本信息
     */
    private void fetchProfileAds() {
        Map<String, String> params = new HashMap<String, String>();
        // Unlike the other two fetches, this one always sends the device id as cjjId, so it
        // carries an identifier even for a logged-out user.
        params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(getActivity()));
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            params.put("userToken", UserSession.getInstance().getUserToken());
        }
        ApiUrlBuilder.addCommonParams(getActivity(), params);
        String url = ApiUrls.PROFILE_ADS;
        ProfileAdsCallback cb = new ProfileAdsCallback(this);
        JoinPoint joinPoint = Factory.makeJP(profileAdsPoint, this, null, new Object[]{url, params, cb});
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, url, params, cb, joinPoint};
        OkHttpRequest request = (OkHttpRequest) analyticsManager.aroundHttpGet(
                new ProfileAdsHttpGetRequest(args).linkClosureAndJoinPoint(4096));
    }


    /**
     * 拉取我的信息的主要数据
     */
    private void fetchMeData() {
        Map<String, String> params = new HashMap<String, String>();
        // This request carries only uid, with no userToken.
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }
        ApiUrlBuilder.addCommonParams(getActivity(), params);
        String url = ApiUrls.ME_DATA;
        MeDataCallback cb = new MeDataCallback(this);
        JoinPoint joinPoint = Factory.makeJP(ProfileFragment.meDataPoint, this, null, new Object[]{url, params, cb});
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, url, params, cb, joinPoint};
        OkHttpRequest request = (OkHttpRequest) analyticsManager.aroundHttpGet(
                new MeDataHttpGetRequest(args).linkClosureAndJoinPoint(4096));
    }

    // 切面闭包中实际发起的请求
    static final OkHttpRequest userInfoHttpGet(ProfileFragment fragment, String url, Map params, CjjHttpCallback callback, JoinPoint joinPoint) {
        // The fragment and joinPoint arguments are unused: only url, params and callback reach
        // HttpUtil, and the helper returns null.
        HttpUtil.httpGet(url, params, callback);
        return null;
    }

    static final OkHttpRequest profileAdsHttpGet(ProfileFragment fragment, String url, Map params, CjjHttpCallback callback, JoinPoint joinPoint) {
        HttpUtil.httpGet(url, params, callback);
        return null;
    }

    static final OkHttpRequest meDataHttpGet(ProfileFragment fragment, String url, Map params, CjjHttpCallback callback, JoinPoint joinPoint) {
        HttpUtil.httpGet(url, params, callback);
        return null;
    }

    private static void initJoinPoints() {
        // Each descriptor records a call to HttpUtil.httpGet(String, Map, CjjHttpCallback)
        // returning OkHttpRequest. The three differ only in their final argument, which keeps the
        // join points of the three call sites apart.
        Factory factory = new Factory("ProfileFragment.java", ProfileFragment.class);
        userInfoPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet",
                "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.util.Map:cn.solleza.foundation.network.CjjHttpCallback",
                "url:params:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 271);
        profileAdsPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet",
                "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.util.Map:cn.solleza.foundation.network.CjjHttpCallback",
                "url:params:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 312);
        meDataPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet",
                "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.util.Map:cn.solleza.foundation.network.CjjHttpCallback",
                "url:params:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 354);
    }


    /**
     * 显示提示登录Dialog
     */
    final void showLoginTipDialog() {
        // Builds a login prompt with a red title, the re-login message and one positive button;
        // that button's listener is given the dialog itself.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), 1);

        dialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
        dialog.setMessage(R.string.latte_hb_re_login_tip);
        dialog.setPositiveButton(R.string.latte_hb_login_btn, new LoginDialogClickListener(this, dialog));
        dialog.show();
    }

    // 隐私保护
    private View.OnClickListener safeClickListener = new ProfileSafeClickListener(this);

}
