/*
 * Shows one topic's detail screen: it reads the topic id and list position from the launching
 * Intent's URI, builds the header views, a two-page praise/comment pager and a comment box, then
 * requests the topic detail. onCreate passes a closure holding the activity, the Bundle and a join
 * point to an analytics aspect's around advice, and initOnCreate takes those same three arguments
 * and does the real setup. Requests for the detail, new comments and praises are wrapped the same
 * way: each builds a join point and an argument array whose order matches one of the static
 * ...aroundBody methods that makes the HttpUtil call. praiseCount, commentCount, the pager adapter
 * and the tab indicator are shared state, and refreshCounts and decrementCommentCount rebuild them
 * together.
 */
package cn.solleza.dmprofile.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.NoScrollViewPager;
import cn.solleza.foundation.customview.widget.TabPageIndicator;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.device.DeviceIdUtil;
import cn.solleza.projectfoundation.data.AppSettings;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.entity.TopicComment;
import cn.solleza.projectfoundation.model.item.Topic;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.google.gson.Gson;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DynaDetailActivity extends BaseActivity {
    /**
     * Join point descriptors are filled once in the static block. onCreate, loadTopicDetail,
     * postComment and submitPraise each pair one of them with runtime arguments through
     * Factory.makeJP.
     */
    private static final JoinPoint.StaticPart onCreateCall;
    private static final JoinPoint.StaticPart loadDetailCall;
    private static final JoinPoint.StaticPart submitCommentCall;
    private static final JoinPoint.StaticPart submitPraiseCall;
    CjjImageView avatarImage;
    TextView nickText;
    TextView commentTimeText;
    TextView commentContentText;
    TextView linkedArticleText;
    ImageView operateImage;
    SpannableStringBuilder contentSpannable;
    Topic topic;
    RelativeLayout commentEditLayout;
    TextView leftWordsText;
    EditText commentEdit;
    RelativeLayout synchronizeLayout;
    TextView sendText;
    LinearLayout imageLayout;
    ImageView praiseImage;
    SpannableStringBuilder commentSpannable;
    ForegroundColorSpan blueSpan;
    ForegroundColorSpan redSpan;
    RelativeLayout detailLayout;
    TopicPagerAdapter pagerAdapter;
    int praiseCount;
    int commentCount;
    View noContentView;
    DynaDetailPraiseFragment praiseFragment;
    DynaDetailCommentFragment commentFragment;
    TabPageIndicator tabIndicator;
    String uidLinkRegex = "`dmlife://user\\?uid=(.*?)`";
    String commentLinkRegex = "@[^@]*`dmlife://user\\?uid=(.*?)`";
    /**
     * Gives the month and day with a 24-hour time and no year, in the device's default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    /**
     * -1 means no position was given. It is set only from the URI's "position" query parameter.
     */
    int position = -1;
    CheckBox chooseCheckBox;
    private LinearLayout operateLayout;
    private NoScrollViewPager viewPager;
    /**
     * Stays -1 until the "tid" query parameter parses. Each request builder decides for itself
     * whether to send or skip a -1 (see each).
     */
    private long topicId = -1;
    private FragmentManager fragmentManager;
    private View.OnClickListener operateClickListener = new DynaDetailOperateClickListener(this);
    View.OnClickListener praiseClickListener = new DynaDetailPraiseClickListener(this);
    private View.OnClickListener imageClickListener = new DynaDetailImageClickListener(this);
    private TextWatcher commentTextWatcher = new DynaDetailCommentTextWatcher(this);
    private View.OnFocusChangeListener commentFocusListener = new DynaDetailCommentFocusListener(this);
    /**
     * A third of the display height in pixels, computed in initViews.
     */
    int thirdScreenHeight;
    View.OnLayoutChangeListener layoutChangeListener = new DynaDetailLayoutChangeListener(this);
    LoadingDialog loadingDialog;
    private View.OnClickListener sendClickListener = new DynaDetailSendClickListener(this);

    // Join point descriptors used by the analytics aspect
    static {
        Factory factory = new Factory("DynaDetailActivity.java", DynaDetailActivity.class);
        onCreateCall = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmprofile.ui.DynaDetailActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 116);
        // Each signature gives the declaring type, the parameter types and names joined by colons,
        // and the return type. submitCommentCall and submitPraiseCall describe the same
        // HttpUtil.httpPost signature and differ only in their final argument.
        loadDetailCall = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.util.Map:cn.solleza.foundation.network.CjjHttpCallback", "url:params:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 214);
        submitCommentCall = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.lang.String:cn.solleza.foundation.network.CjjHttpCallback", "url:content:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 366);
        submitPraiseCall = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.lang.String:cn.solleza.foundation.network.CjjHttpCallback", "url:content:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 465);
    }

    /**
     * Performs the POST that the analytics advice wraps. Its parameters follow the array built in
     * postComment and submitPraise: activity, url, JSON body, callback, join point. The handle
     * from HttpUtil is not passed back; the method returns null.
     */
    static final OkHttpRequest sendStringRequest_aroundBody3(DynaDetailActivity dynaDetailActivity, String str, String str2, CjjHttpCallback cjjHttpCallback, JoinPoint joinPoint) {
        HttpUtil.httpPost(str, str2, cjjHttpCallback);
        return null;
    }

    /**
     * GET counterpart used by loadTopicDetail. The params travel as a map instead of being built
     * into the URL.
     */
    static final OkHttpRequest sendMapRequest_aroundBody1(DynaDetailActivity dynaDetailActivity, String str, Map map, CjjHttpCallback cjjHttpCallback, JoinPoint joinPoint) {
        HttpUtil.httpGet(str, map, cjjHttpCallback);
        return null;
    }

    /**
     * Makes [start, end) of the builder clickable, and a tap runs a
     * DynaDetailUserSpanClickListener bound to dmId and userName. start and end must lie within
     * the builder, or setSpan throws IndexOutOfBoundsException.
     */
    private void setClickableSpan(SpannableStringBuilder spannableStringBuilder, int start, int end, String dmId, String userName) {
        DynaDetailUserSpanClickListener clickListener = new DynaDetailUserSpanClickListener(this, dmId, userName);
        spannableStringBuilder.setSpan(new ListenerClickableSpan(clickListener), start, end, 33);
    }

    /**
     * Real body of onCreate, reached through the analytics closure. The order matters:
     * super.onCreate runs first, then the layout is set, then topicId is read from the URI.
     * topicId must be set before initViews, which hands it to both fragments when they are
     * constructed.
     */
    static final void initOnCreate(DynaDetailActivity activity, Bundle bundle, JoinPoint joinPoint) {
        activity.super$onCreate(bundle);
        activity.setContentViewWithTitle(R.layout.activity_dynamic_detail, R.layout.title_common, R.string.dyna_detail);
        if (activity.getIntent().getData() != null) {
            try {
                // getQueryParameter returns null when "tid" is absent, so parseLong throws; the
                // catch swallows it and topicId stays -1. If "tid" parses but "position" is not a
                // number, topicId keeps its value and position stays -1.
                activity.topicId = Long.parseLong(activity.getIntent().getData().getQueryParameter("tid"));
                String positionStr = activity.getIntent().getData().getQueryParameter("position");
                if (StringUtils.isNotEmpty(positionStr)) {
                    activity.position = Integer.valueOf(positionStr);
                }
            } catch (Exception ignored) {
            }
        }
        // Shown before the detail request starts.
        activity.loadingDialog = new LoadingDialog(activity, R.string.loading, true);
        activity.loadingDialog.show();
        // Both calls share one try block. If initViews throws, loadTopicDetail is skipped and the
        // error is swallowed.
        try {
            activity.initViews();
            activity.loadTopicDetail();
        } catch (Exception ignore) {
        }
    }

    /**
     * Static entry point that lets other classes reach the private setClickableSpan.
     */
    static void access$6300(DynaDetailActivity activity, SpannableStringBuilder builder, int start, int end, String dmId,
            String userName) {
        activity.setClickableSpan(builder, start, end, dmId, userName);
    }

    /**
     * Static entry point that lets other classes reach the private postComment.
     */
    static void access$6400(DynaDetailActivity activity, String commentContent, Long commentId) {
        activity.postComment(commentContent, commentId);
    }

    /**
     * Posts a comment, or a reply when commentId is non-null (sent as respondToCommentId). topicId
     * is left out while it is -1. Unlike loadTopicDetail, this puts uid and userToken without an
     * emptiness check. Gson sends the map as a JSON object of string values, such as
     * {"comment":"hi","topicId":"12","syncToHomepage":"1",...}.
     */
    private void postComment(final String commentContent, final Long commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("comment", commentContent);
        if (topicId != -1) {
            params.put("topicId", String.valueOf(topicId));
        }
        if (commentId != null) {
            params.put("respondToCommentId", String.valueOf(commentId));
        }
        params.put("uid", UserSession.getInstance().getUid());
        params.put("userToken", UserSession.getInstance().getUserToken());
        // The setting is read on each call, so whatever AppSettings holds at that moment is sent,
        // as "1" or "0".
        if (AppSettings.getInstance().isSyncToHomepage()) {
            params.put("syncToHomepage", "1");
        } else {
            params.put("syncToHomepage", "0");
        }
        String url = ApiUrlBuilder.buildUrl(this, ApiUrls.POST_COMMENT);
        String jsonData = new Gson().toJson(params);
        DynaDetailCommentCallback callback = new DynaDetailCommentCallback(this);
        // The join point carries the url, body and callback for the aspect. The array order
        // (activity, url, body, callback, join point) matches the parameters of
        // sendStringRequest_aroundBody3.
        JoinPoint httpPostJoinPoint = Factory.makeJP(submitCommentCall, this, null, new Object[]{url, jsonData, callback});
        Object[] objArr1 = new Object[]{this, url, jsonData, callback, httpPostJoinPoint};
        OkHttpRequest httpPostReqHandle = (OkHttpRequest) AnalyticsManager.aspectOf().aroundHttpPost(new DynaDetailCommentClosure(objArr1).linkClosureAndJoinPoint(4096));
    }

    /**
     * Same POST body as sendStringRequest_aroundBody3; the two differ only in name.
     */
    static final OkHttpRequest sendStringRequestAlt_aroundBody5(DynaDetailActivity dynaDetailActivity, String str, String str2, CjjHttpCallback cjjHttpCallback, JoinPoint joinPoint) {
        HttpUtil.httpPost(str, str2, cjjHttpCallback);
        return null;
    }

    /**
     * Looks up every view and wires its listeners. It must run after setContentViewWithTitle, and
     * after topicId is parsed.
     */
    private void initViews() {

        noContentView = findViewById(R.id.no_content_relative);

        detailLayout = (RelativeLayout) findViewById(R.id.dyna_detail);
        avatarImage = (CjjImageView) findViewById(R.id.dyna_detail_avatar_image);
        nickText = (TextView) findViewById(R.id.dyna_detail_nick_text);
        commentTimeText = (TextView) findViewById(R.id.dyna_detail_comment_time_text);
        commentContentText = (TextView) findViewById(R.id.dyna_detail_comment_content_text);
        operateImage = (ImageView) findViewById(R.id.operate_image);
        operateLayout = (LinearLayout) findViewById(R.id.dyna_detail_operate);
        operateLayout.setOnClickListener(operateClickListener);
        linkedArticleText = (TextView) findViewById(R.id.dyna_detail_linkedArticle);

        detailLayout.addOnLayoutChangeListener(layoutChangeListener);
        int screenHeight = DensityUtils.getDisplayMetrics(this).heightPixels;
        // Integer division: a display 1920 pixels tall gives 640.
        thirdScreenHeight = screenHeight / 3;

        commentEditLayout = (RelativeLayout) findViewById(R.id.dyna_detail_comment_edit_relative);
        leftWordsText = (TextView) findViewById(R.id.dyna_detail_left_words_text);
        commentEdit = (EditText) findViewById(R.id.dyna_detail_comment_edit);

        chooseCheckBox = (CheckBox) findViewById(R.id.dyna_detail_choose);
        chooseCheckBox.setOnCheckedChangeListener(new DynaDetailChooseCheckedListener(this));

        synchronizeLayout = (RelativeLayout) findViewById(R.id.dyna_detail_synchronize_tohome);
        sendText = (TextView) findViewById(R.id.dyna_detail_send_text);
        sendText.setOnClickListener(sendClickListener);

        imageLayout = (LinearLayout) findViewById(R.id.dyna_detail_image_relative);
        praiseImage = (ImageView) findViewById(R.id.dyna_detail_praise_image);

        imageLayout.setOnClickListener(imageClickListener);

        // A span object marks only one range in a given Spannable. Setting the same instance again
        // moves it rather than adding a second range.
        blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.comment_blue));
        redSpan = new ForegroundColorSpan(Color.RED);

        commentEdit.setOnFocusChangeListener(commentFocusListener);
        commentEdit.addTextChangedListener(commentTextWatcher);
        synchronizeLayout.setOnClickListener(new DynaDetailSyncClickListener(this));

        viewPager = (NoScrollViewPager) findViewById(R.id.dyna_detail_info_content_pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.dyna_detail_indicator);
        fragmentManager = getSupportFragmentManager();
        // Both fragments must exist before TopicPagerAdapter is built, because its constructor
        // copies these two references into its array. If they were built later, the array would
        // hold nulls.
        praiseFragment = new DynaDetailPraiseFragment(topicId);
        commentFragment = new DynaDetailCommentFragment(topicId);
        pagerAdapter = new TopicPagerAdapter(fragmentManager);
        // Adding two titles makes getCount return 2. The pager takes its page count from the
        // titles, not from the fragment array.
        pagerAdapter.addTitle(getResources().getString(R.string.praise));
        pagerAdapter.addTitle(getResources().getString(R.string.comment));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNoScroll(true);
        tabIndicator.setViewPager(this, viewPager);
        // Index 1 is the comment page, so the screen opens on comments.
        tabIndicator.setCurrentItem(1);
    }

    /**
     * Requests the topic detail. topicId is always sent, as "-1" when the URI gave none, while uid
     * and userToken are sent only when non-empty. The params go as a map alongside the URL, after
     * ApiUrlBuilder.addCommonParams has worked on the map.
     */
    private void loadTopicDetail() {
        final Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(this));
        params.put("topicId", String.valueOf(topicId));

        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }

        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            params.put("userToken", UserSession.getInstance().getUserToken());
        }
        ApiUrlBuilder.addCommonParams(this, params);
        String url = ApiUrls.TOPIC_DETAIL;
        DynaDetailLoadCallback loadCallback = new DynaDetailLoadCallback(this);
        // The array order (activity, url, params, callback, join point) matches the parameters of
        // sendMapRequest_aroundBody1.
        JoinPoint getServiceJoinPoint = Factory.makeJP(loadDetailCall, this, null, new Object[]{url, params, loadCallback});
        Object[] objArr = new Object[]{this, url, params, loadCallback, getServiceJoinPoint};
        OkHttpRequest getServiceReqHandle = (OkHttpRequest) AnalyticsManager.aspectOf().aroundHttpGet(new DynaDetailLoadClosure(objArr).linkClosureAndJoinPoint(4096));
    }

    /**
     * Rebuilds both tab titles from the counts: praiseCount 3 and commentCount 5 give the praise
     * label + " 3" and the comment label + " 5". Clearing the titles first keeps them at two
     * entries.
     */
    final void refreshCounts() {
        try {
            pagerAdapter.clearTitles();
            pagerAdapter.addTitle(getResources().getString(R.string.praise) + " " + String.valueOf(praiseCount));
            pagerAdapter.addTitle(getResources().getString(R.string.comment) + " " + String.valueOf(commentCount));

            // The adapter and indicator are notified only after both titles are added back. If a
            // string lookup throws, the exception is swallowed and neither is notified.
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();
        } catch (Resources.NotFoundException ignore) {
        }
    }

    /**
     * Sends a GET to the praise-status endpoint, with the query built into the URL by buildUrl and
     * a null param map. This call goes to HttpUtil directly, without the analytics wrapper.
     * topicId, uid and userToken are each sent only when set.
     */
    final void loadPraiseStatus() {
        Map<String, String> params = new HashMap<>();
        if (topicId != -1) {
            params.put("topicId", "" + topicId);
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            params.put("userToken", UserSession.getInstance().getUserToken());
        }
        String url = ApiUrlBuilder.buildUrl(this, params, ApiUrls.PRAISE_STATUS);
        HttpUtil.httpGet(url, null, new DynaDetailPraiseStatusCallback(this));
    }

    /**
     * Posts a praise as a JSON body, like postComment, but it always adds the device id as cjjId
     * and sends uid and userToken only when they are non-empty.
     */
    final void submitPraise() {
        Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(this));
        if (topicId != -1) {
            params.put("topicId", "" + topicId);
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            params.put("userToken", UserSession.getInstance().getUserToken());
        }
        String url = ApiUrlBuilder.buildUrl(this, ApiUrls.PRAISE_TOPIC);
        String jsonData = new Gson().toJson(params);
        DynaDetailPraiseCallback callback = new DynaDetailPraiseCallback(this);
        JoinPoint httpPostJoinPoint = Factory.makeJP(submitPraiseCall, this, null, new Object[]{url, jsonData, callback});
        Object[] objArr6 = new Object[]{this, url, jsonData, callback, httpPostJoinPoint};
        OkHttpRequest httpPostReqHandle3 = (OkHttpRequest) AnalyticsManager.aspectOf().aroundHttpPost(new DynaDetailPraiseClosure(objArr6).linkClosureAndJoinPoint(4096));
    }

    /**
     * index must be within comments, or get throws. The hint shows the response label followed by
     * that comment's nickname. The EditText's tag holds the target comment's id as a Long.
     */
    public void showReplyHint(int index, List<TopicComment> comments) {
        commentEdit.setHint(getString(R.string.response) + comments.get(index).getNickName());
        commentEdit.requestFocus();
        commentEdit.setTag(Long.valueOf(comments.get(index).getId()));
    }

    /**
     * Lowers commentCount by one with no lower bound, so 0 becomes -1. It then rebuilds the titles
     * the same way refreshCounts does.
     */
    public void decrementCommentCount() {
        commentCount--;
        try {
            pagerAdapter.clearTitles();
            pagerAdapter.addTitle(getResources().getString(R.string.praise) + " " + String.valueOf(praiseCount));
            pagerAdapter.addTitle(getResources().getString(R.string.comment) + " " + String.valueOf(commentCount));
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();
        } catch (Resources.NotFoundException ignore) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the execution join point from onCreateCall and hands the aspect a closure over
        // [activity, bundle, join point], the argument order of initOnCreate.
        JoinPoint onCreateJoinPoint = Factory.makeJP(onCreateCall, this, this, savedInstanceState);
        Object[] objArr2 = new Object[]{this, savedInstanceState, onCreateJoinPoint};
        AnalyticsManager.aspectOf().aroundOnCreate(new DynaDetailOnCreateClosure(objArr2).linkClosureAndJoinPoint(69648));
    }

    /**
     * Serves the two fixed fragments. The page count follows the titles list, so titles must hold
     * at most two entries, or getItem indexes past the array.
     */
    class TopicPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private List<String> titles = new ArrayList<>();
        private Fragment[] fragments;

        public TopicPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new Fragment[]{
                    DynaDetailActivity.this.praiseFragment, DynaDetailActivity.this.commentFragment
            };
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged treat all pages as changed, so
            // ViewPager removes and re-instantiates them. FragmentPagerAdapter then detaches and
            // re-attaches the fragments, which runs their onCreateView again.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        public void addTitle(String title) {
            titles.add(title);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void clearTitles() {
            titles.clear();
        }
    }

    /**
     * Its draw-state update clears the paint's underline flag instead of setting it.
     */
    class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Adapts a View.OnClickListener into a ClickableSpan. One onClick(View) satisfies both types
     * and forwards the tapped widget.
     */
    private class ListenerClickableSpan extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener clickListener;

        public ListenerClickableSpan(View.OnClickListener listener) {

            clickListener = listener;
        }

        @Override
        public void onClick(View widget) {

            clickListener.onClick(widget);
        }

    }

    /**
     * Lets the static initOnCreate call the superclass onCreate, which a static method cannot do
     * with super.
     */
    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
