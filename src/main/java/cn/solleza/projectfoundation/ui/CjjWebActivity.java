/*
 * Hosts a web page in a WebView and bridges it to native screens, sessions, sharing and app-wide
 * events. onCreate reads the launch URI into relativeUrl, callbackKey and moduleParams, then
 * builds the views and calls loadWebPage, which adds session, device and common parameters to the
 * page address. The page calls back through the methods exposed to JavaScript as "webInterface",
 * and EventBus events from elsewhere in the app become either javascript: calls into the page's
 * dmlife object or finish(). Each WebView.loadUrl and HttpUtil.httpPost call is handed to
 * AnalyticsManager's around-advice with a JoinPoint built from the static parts that
 * initJoinPoints creates at class load. moduleParams is shared state: filled from the URI,
 * refreshed from UserSession, extended by the page and read back by it.
 */
package cn.solleza.projectfoundation.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solleza.caijiajia.sharelib.ShareContent;
import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.config.ServerConfig;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.CancelEvent;
import cn.solleza.projectfoundation.event.CloseEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.event.FlowCompleteEvent;
import cn.solleza.projectfoundation.event.LoadingDismissEvent;
import cn.solleza.projectfoundation.event.ModuleCallbackPayloadEvent;
import cn.solleza.projectfoundation.event.ReloadUrlEvent;
import cn.solleza.projectfoundation.event.WebCallbackEvent;
import cn.solleza.projectfoundation.module.FlowState;
import cn.solleza.projectfoundation.module.ModuleRouter;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.google.gson.Gson;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

public class CjjWebActivity extends BaseActivity {
    // Join point metadata for the calls woven by the analytics aspect
    private static JoinPoint.StaticPart onCreateJoinPoint;
    /**
     * Each static part is created once in initJoinPoints and belongs to exactly one call site
     * below, so a new loadUrl call site needs its own part there.
     */
    private static JoinPoint.StaticPart loadWebPageJoinPoint;
    private static JoinPoint.StaticPart moduleCallbackPayloadJoinPoint;
    private static JoinPoint.StaticPart clearBodyJoinPoint;
    private static JoinPoint.StaticPart closeEvent2JoinPoint;
    private static JoinPoint.StaticPart accountChangedJoinPoint;
    private static JoinPoint.StaticPart resumeJoinPoint;
    private static JoinPoint.StaticPart destroyJoinPoint;
    private static JoinPoint.StaticPart requestShareJoinPoint;
    /**
     * Stays null when the launch URI has no data or names no page, because initViews then never
     * runs; onDestroy checks for that.
     */
    protected WebView webView;
    private ImageView actionLeftImage;
    TextView titleActionText;
    protected View noContentFrame;
    protected ProgressBar loadingProgress;
    /**
     * When true, the next onResume clears it and calls requestShareInfo, so the share result is
     * reported once after the user comes back to this screen.
     */
    boolean pendingShareCallback;
    /**
     * Filled from the socialShare params in onWebMessage; requestShareInfo sends activityCode in
     * the request body and appends callbackUrl to the API base address.
     */
    String activityCode;
    private String callbackUrl;
    /**
     * One-shot back handler set by setBackButtonHandler; onBackPressed runs it once and then
     * clears both fields, so the next back press leaves the page normally.
     */
    private String backHandlerName;
    private JSONObject backHandlerParams;
    ImageView actionImage;
    protected LoadingDialog loadingDialog;
    protected String relativeUrl;
    /**
     * Starts from the launch URI and is replaced whenever an se_openModule message carries
     * params.callbackKey; it goes out with WebCallbackEvent, into the
     * dmlife.onModuleCallbackFromNative calls and into the portfolioPay link.
     */
    String callbackKey = null;
    /**
     * Query parameters exposed to the page: seeded from the launch URI, refreshed with sessionId,
     * token, uid and cjjId on each load, changed by updatesModuleParams and read by
     * getModuleParamForKey.
     */
    protected Map<String, String> moduleParams = new HashMap();
    /**
     * onResume moves hasLogon here before it reads the session again, so the page learns both the
     * previous and the current login state.
     */
    protected boolean wasLogon = false;
    private boolean hasLogon;
    /**
     * Set true in the constructor; when false, onCreate skips URI parsing, the layout and EventBus
     * registration.
     */
    protected boolean eventBusEnabled;
    protected WebChromeClient chromeClient;
    protected WebViewClient webViewClient;
    protected View.OnLongClickListener longClickListener;

    /**
     * A back handler registered by the page takes over one back press; the plain back behaviour
     * returns once it has been used.
     */
    @Override
    public void onBackPressed() {
        if (StringUtils.isNotEmpty(this.backHandlerName)) {
            ModuleRouter.getInstance().handleEvent(this.backHandlerName, this, this.backHandlerParams);
            this.backHandlerName = null;
            this.backHandlerParams = null;
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The logon snapshot is taken at construction, before onCreate, and the three clients get a
     * reference to this activity so they can reach its views and fields.
     */
    public CjjWebActivity() {
        this.hasLogon = StringUtils.isNotEmpty(UserSession.getInstance().getUid());
        this.eventBusEnabled = true;
        this.chromeClient = new CjjChromeClient(this);
        this.webViewClient = new CjjWebViewClient(this);
        this.longClickListener = new CjjLongClickListener(this);
    }

    /**
     * Position 0 selects the right-hand actionImage; every other value, negative ones included,
     * selects actionLeftImage.
     */
    private ImageView getActionImage(int position) {
        return position == 0 ? this.actionImage : this.actionLeftImage;
    }

    // Accessors for the helper classes of this screen
    static ImageView findActionImage(CjjWebActivity activity, int position) {
        return activity.getActionImage(position);
    }

    /**
     * Reruns the whole load, so session values and common parameters are added again before the
     * page reloads.
     */
    static void reloadWebPage(CjjWebActivity activity) {
        activity.loadWebPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The actual work is done in onCreateImpl, run through the analytics aspect
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        AnalyticsManager.aspectOf().aroundOnCreate(new OnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Runs the base onCreate first and marks the page type and source as H5 before reading the
     * intent. The layout and WebView are built only when a page address was found; without one the
     * screen stays empty but the activity still registers with EventBus.
     */
    static final void onCreateImpl(CjjWebActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.pageType = "H5";
        activity.pageSource = "H5";
        ModuleRouter.getInstance().prepare();
        if (activity.eventBusEnabled) {
            if (activity.getIntent().getData() != null) {
                activity.relativeUrl = activity.getIntent().getData().getQueryParameter("relativeUrl");
                activity.callbackKey = activity.getIntent().getData().getQueryParameter("callbackKey");
                // a dmlife://webView link names its page as url and its title as navTitle
                if (StringUtils.isEmpty(activity.relativeUrl)) {
                    activity.relativeUrl = activity.getIntent().getData().getQueryParameter("url");
                    activity.setTitle(StringUtils.defaultString(activity.getIntent().getData().getQueryParameter("navTitle")));
                }
                Set keys = activity.getIntent().getData().getQueryParameterNames();
                if (keys != null && !keys.isEmpty()) {
                    Iterator iterator = keys.iterator();

                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        if (!"relativeUrl".equalsIgnoreCase(key)) {
                            activity.moduleParams.put(key, activity.getIntent().getData().getQueryParameter(key));
                        }
                    }
                }

                if (StringUtils.isNotEmpty(activity.relativeUrl)) {
                    activity.setContentViewWithTitle(R.layout.activity_cjj_web, R.layout.title_consult_web, "");
                    activity.initViews();
                }
            }

            // Registration happens even when no page was loaded, and onDestroy undoes it.
            EventBus.getDefault().register(activity);
        }

    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initViews() {
        this.actionImage = (ImageView) this.findViewById(R.id.actionImage);
        this.actionImage.setEnabled(false);
        this.actionLeftImage = (ImageView) this.findViewById(R.id.actionLeftImage);
        this.actionLeftImage.setEnabled(false);
        this.titleActionText = (TextView) this.findViewById(R.id.title_action_text);
        this.noContentFrame = this.findViewById(R.id.noContentFrame);
        this.noContentFrame.setVisibility(View.INVISIBLE);
        this.loadingProgress = (ProgressBar) this.findViewById(R.id.loadingProgress);
        this.webView = (WebView) this.findViewById(R.id.webView);
        this.webView.addJavascriptInterface(this, "webInterface");
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setOnLongClickListener(this.longClickListener);
        this.webView.getSettings().setJavaScriptEnabled(true);
        String userAgent = this.webView.getSettings().getUserAgentString();
        this.webView.getSettings().setUserAgentString(userAgent + ";latteFinance" + DensityUtils.getPackageInfo(this).versionCode);
        this.loadWebPage();
    }

    /**
     * The WebView cache is cleared on every load. Session values are written only when they are
     * non-empty, so a value stored earlier stays in moduleParams when the session value is now
     * empty, while cjjId is always rewritten before ApiUrlBuilder adds its common parameters.
     */
    private void loadWebPage() {
        this.webView.clearCache(true);
        if (StringUtils.isNotEmpty(UserSession.getInstance().getSessionId())) {
            this.moduleParams.put("sessionId", UserSession.getInstance().getSessionId());
        }

        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            this.moduleParams.put("token", UserSession.getInstance().getUserToken());
        }

        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            this.moduleParams.put("uid", UserSession.getInstance().getUid());
        }

        this.moduleParams.put("cjjId", DeviceIdProvider.getCjjId(this));
        ApiUrlBuilder.addCommonParams(this, this.moduleParams);
        String url = this.relativeUrl;
        // a full address is loaded only on the server; any other is taken as a path there, so the
        // session and the bridge go to no other host
        if (StringUtils.isNotEmpty(this.relativeUrl) && !StringUtils.startsWithIgnoreCase(this.relativeUrl, ServerConfig.getInstance().baseUrl + "/")) {
            url = ServerConfig.getInstance().getUrl(this.relativeUrl);
        }

        WebView webView = this.webView;
        String pageUrl = ApiUrlBuilder.appendParams(url, this.moduleParams);
        JoinPoint joinPoint = Factory.makeJP(loadWebPageJoinPoint, this, webView, pageUrl);
        AnalyticsManager.aspectOf().aroundLoadUrl(new LoadPageClosure(new Object[]{this, webView, pageUrl, joinPoint}).linkClosureAndJoinPoint(4112));
    }

    /**
     * Each of these static methods performs only the plain view.loadUrl(url) for one call site;
     * the activity and join point parameters are not used in the body.
     */
    static final void loadPageUrl(CjjWebActivity activity, WebView view, String url, JoinPoint joinPoint) {
        view.loadUrl(url);
    }

    static final void loadModuleCallbackScript(CjjWebActivity activity, WebView view, String url, JoinPoint joinPoint) {
        view.loadUrl(url);
    }

    static final void loadClearBodyScript(CjjWebActivity activity, WebView view, String url, JoinPoint joinPoint) {
        view.loadUrl(url);
    }

    static final void loadCloseEventScript(CjjWebActivity activity, WebView view, String url, JoinPoint joinPoint) {
        view.loadUrl(url);
    }

    static final void loadAccountChangedScript(CjjWebActivity activity, WebView view, String url, JoinPoint joinPoint) {
        view.loadUrl(url);
    }

    static final void loadPageVisibleScript(CjjWebActivity activity, WebView view, String url, JoinPoint joinPoint) {
        view.loadUrl(url);
    }

    static final void loadDestroyScript(CjjWebActivity activity, WebView view, String url, JoinPoint joinPoint) {
        view.loadUrl(url);
    }

    /**
     * A loading dialog that is already showing is reused; otherwise a new one replaces the field.
     * The POST body is a JSON object with activityCode, uid and token, and callbackUrl is appended
     * directly to apiBaseUrl, so a callbackUrl of "/share/cb" becomes apiBaseUrl + "/share/cb"
     * before ApiUrlBuilder.buildUrl runs. LoadingCallback receives the response.
     */
    private void requestShareInfo() {
        if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
            this.loadingDialog = new LoadingDialog(this, R.string.loading, false);
            this.loadingDialog.show();
        }

        HashMap requestParams = new HashMap();
        requestParams.put("activityCode", this.activityCode);
        requestParams.put("uid", UserSession.getInstance().getUid());
        requestParams.put("token", UserSession.getInstance().getUserToken());
        String url = ApiUrlBuilder.buildUrl(this, ServerConfig.getInstance().apiBaseUrl + this.callbackUrl);
        String params = (new JSONObject(requestParams)).toString();
        LoadingCallback callback = new LoadingCallback(this);
        JoinPoint joinPoint = Factory.makeJP(requestShareJoinPoint, this, null, new Object[]{url, params, callback});
        AnalyticsManager.aspectOf().aroundHttpPost(new HttpPostClosure(new Object[]{this, url, params, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * The page gets dmlife.onDestroy() while the WebView still exists, before the base class tears
     * the activity down; EventBus unregistration comes after super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        if (this.webView != null) {
            WebView webView = this.webView;
            JoinPoint joinPoint = Factory.makeJP(destroyJoinPoint, this, webView, "javascript:dmlife.onDestroy()");
            AnalyticsManager.aspectOf().aroundLoadUrl(new DestroyScriptClosure(new Object[]{this, webView, "javascript:dmlife.onDestroy()", joinPoint}).linkClosureAndJoinPoint(4112));
        }

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The order matters: the logon states shift first, then session values in moduleParams are
     * refreshed without reloading the page, then the page is told it is visible. Example: a user
     * who logs in on another screen and comes back produces
     * dmlife.pageDidBecomeVisible({"wasLogon":false,"hasLogon":true}).
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.wasLogon = this.hasLogon;
        this.hasLogon = StringUtils.isNotEmpty(UserSession.getInstance().getUid());
        if (StringUtils.isNotEmpty(UserSession.getInstance().getSessionId())) {
            this.moduleParams.put("sessionId", UserSession.getInstance().getSessionId());
        }

        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            this.moduleParams.put("token", UserSession.getInstance().getUserToken());
        }

        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            this.moduleParams.put("uid", UserSession.getInstance().getUid());
        }

        try {
            JSONObject json = new JSONObject();
            json.put("wasLogon", this.wasLogon);
            json.put("hasLogon", this.hasLogon);
            WebView webView = this.webView;
            String script = "javascript:dmlife.pageDidBecomeVisible(" + json.toString() + ");";
            JoinPoint joinPoint = Factory.makeJP(resumeJoinPoint, this, webView, script);
            AnalyticsManager.aspectOf().aroundLoadUrl(new PageVisibleScriptClosure(new Object[]{this, webView, script, joinPoint}).linkClosureAndJoinPoint(4112));
        } catch (Exception ignored) {
        }

        if (this.pendingShareCallback) {
            this.pendingShareCallback = false;
            this.requestShareInfo();
        }

    }

    /**
     * Methods exposed to JavaScript are called by the WebView on a thread other than the UI
     * thread, so the reload is handed to ReloadRunnable on the UI thread.
     */
    @JavascriptInterface
    public void reload() {
        this.runOnUiThread(new ReloadRunnable(this));
    }

    /**
     * Any open loading dialog is dismissed and the page always finishes, even when the JSON is
     * malformed. With {"completeFlow":true} the flow state is cleared and FlowCompleteEvent is
     * posted, so other instances launched with inFlow=true close as well.
     */
    @JavascriptInterface
    public void closePage(String paramJsonStr) {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }

        try {
            if (StringUtils.isNotEmpty(paramJsonStr)) {
                JSONObject json = new JSONObject(paramJsonStr);
                if (json.has("completeFlow") && json.getBoolean("completeFlow")) {
                    FlowState.getInstance().setInFlow(false);
                    EventBus.getDefault().post(new FlowCompleteEvent());
                }
            }
        } catch (Exception ignored) {
        }

        this.finish();
    }

    /**
     * finish() comes first, so when this instance's own onEvent(WebCallbackEvent) runs,
     * isFinishing() is already true and only other registered instances handle the callback.
     */
    @JavascriptInterface
    public void webCallback(String paramJsonStr) {
        this.finish();
        EventBus.getDefault().post(new WebCallbackEvent(this.callbackKey, paramJsonStr));
    }

    @JavascriptInterface
    public void checkFisrtPurchase() {
    }

    /**
     * A missing key yields "" rather than null, so the page always receives a string.
     */
    @JavascriptInterface
    public String getModuleParamForKey(String paramStr) {
        return this.moduleParams.containsKey(paramStr) ? (String) this.moduleParams.get(paramStr) : "";
    }

    /**
     * isDestroyed exists only from API 17, so older devices check isFinishing alone; a finishing
     * or destroyed activity ignores the event.
     */
    public void onEvent(WebCallbackEvent event) {
        boolean activityIsFinishing = this.isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activityIsFinishing |= this.isDestroyed();
        }

        if (!activityIsFinishing) {
            this.runOnUiThread(new WebCallbackRunnable(this, event));
        }

    }

    /**
     * Only an instance launched with inFlow in its URI closes; getBooleanQueryParameter reads
     * "false" or "0" as false, any other value as true and a missing one as the default false.
     */
    public void onEvent(FlowCompleteEvent event) {
        if (this.getIntent().getData().getBooleanQueryParameter("inFlow", false)) {
            this.finish();
        }

    }

    public void onEvent(CloseEvent event) {
        this.finish();
    }

    /**
     * With a non-empty callbackKey the page is called back with the key alone and no payload;
     * without a key the event is ignored.
     */
    @Override
    public void onEvent(AccountChangedEvent event) {
        if (StringUtils.isNotEmpty(this.callbackKey)) {
            WebView webView = this.webView;
            String script = "javascript:dmlife.onModuleCallbackFromNative(\'" + this.callbackKey + "\');";
            JoinPoint joinPoint = Factory.makeJP(accountChangedJoinPoint, this, webView, script);
            AnalyticsManager.aspectOf().aroundLoadUrl(new AccountChangedScriptClosure(new Object[]{this, webView, script, joinPoint}).linkClosureAndJoinPoint(4112));
        }

    }

    /**
     * getOriginalUrl may fail or return null, and the exception is swallowed so the page counts as
     * not being combinationAdvice. Such a page with a non-empty result gets its callbackKey called
     * back, and event.result itself is not sent; any other page finishes only when status is "1".
     */
    public void onEvent(CloseEvent2 event) {
        boolean isCombinationAdvice = false;

        try {
            isCombinationAdvice = this.webView.getOriginalUrl().contains("combinationAdvice");
        } catch (Exception ignored) {
        }

        if (isCombinationAdvice && StringUtils.isNotEmpty(event.result)) {
            WebView webView = this.webView;
            String script = "javascript:dmlife.onModuleCallbackFromNative(\'" + this.callbackKey + "\');";
            JoinPoint joinPoint = Factory.makeJP(closeEvent2JoinPoint, this, webView, script);
            AnalyticsManager.aspectOf().aroundLoadUrl(new CloseEventScriptClosure(new Object[]{this, webView, script, joinPoint}).linkClosureAndJoinPoint(4112));
        } else if ("1".equalsIgnoreCase(event.status)) {
            this.finish();
        }

    }

    /**
     * Only status "1" closes the page; other statuses leave it open.
     */
    public void onEvent(CancelEvent event) {
        if ("1".equalsIgnoreCase(event.status)) {
            this.finish();
        }

    }

    /**
     * The new address follows the same host rule in loadWebPage. The current body is blanked first
     * so the old content is not shown while the new page loads with refreshed parameters.
     */
    public void onEvent(ReloadUrlEvent event) {
        this.relativeUrl = event.url;
        WebView webView = this.webView;
        JoinPoint joinPoint = Factory.makeJP(clearBodyJoinPoint, this, webView, "javascript:document.body.innerHTML=\"\"");
        AnalyticsManager.aspectOf().aroundLoadUrl(new ClearBodyScriptClosure(new Object[]{this, webView, "javascript:document.body.innerHTML=\"\"", joinPoint}).linkClosureAndJoinPoint(4112));
        this.loadWebPage();
    }

    /**
     * Both the key and the payload must be present. Gson writes the payload as a JavaScript
     * literal in the second argument, so key "k1" with payload {a=1} gives
     * javascript:dmlife.onModuleCallbackFromNative('k1',{"a":1});
     */
    public void onEvent(ModuleCallbackPayloadEvent event) {
        if (event.payload != null && event.callbackKey != null) {
            WebView webView = this.webView;
            String script = "javascript:dmlife.onModuleCallbackFromNative(\'" + event.callbackKey + "\'," + (new Gson()).toJson(event.payload) + ");";
            JoinPoint joinPoint = Factory.makeJP(moduleCallbackPayloadJoinPoint, this, webView, script);
            AnalyticsManager.aspectOf().aroundLoadUrl(new ModuleCallbackScriptClosure(new Object[]{this, webView, script, joinPoint}).linkClosureAndJoinPoint(4112));
        }

    }

    /**
     * Dispatches page messages in three ways: a message with navigationURL and no event opens that
     * link, se_openModule with url socialShare or portfolioPay is handled here, and every other
     * event goes to ModuleRouter with its params. A message that has both event and navigationURL
     * takes the event path. The whole body is inside one try, so a missing event, params or
     * required field drops the message silently.
     */
    @JavascriptInterface
    public void onWebMessage(String paramStr) {
        boolean isEventHandled = false;
        JSONArray hiddenPlatforms = null;
        String purchaseType = null;

        try {
            JSONObject param = new JSONObject(paramStr);
            if (!param.has("event") && param.has("navigationURL")) {
                Navigator.getInstance().open(this, param.getString("navigationURL"));
            } else {
                if ("se_openModule".equalsIgnoreCase(param.getString("event"))) {
                    // The callbackKey is taken from any se_openModule message, even one that is
                    // later forwarded to ModuleRouter.
                    if (param.has("params") && param.getJSONObject("params").has("callbackKey")) {
                        this.callbackKey = param.getJSONObject("params").getString("callbackKey");
                    }

                    if (param.has("params") && param.getJSONObject("params").has("url") && "socialShare".equalsIgnoreCase(param.getJSONObject("params").getString("url"))) {
                        isEventHandled = true;
                        JSONObject requestParams = param.getJSONObject("params").getJSONObject("params");
                        if (requestParams.has("activityCode")) {
                            this.activityCode = requestParams.getString("activityCode");
                        }

                        if (requestParams.has("callbackUrl")) {
                            this.callbackUrl = requestParams.getString("callbackUrl");
                        }

                        // t, d, logo and link are read with getString, which throws when one is
                        // missing, so then nothing is shared. hiddenSharePlatForms is optional,
                        // and an absent or empty array leaves the list empty.
                        ShareContent shareContent = new ShareContent();
                        shareContent.title = requestParams.getString("t");
                        shareContent.description = requestParams.getString("d");
                        shareContent.imageUrl = requestParams.getString("logo");
                        ArrayList hiddenSharePlatFormsList = new ArrayList();
                        if (requestParams.has("hiddenSharePlatForms")) {
                            hiddenPlatforms = requestParams.getJSONArray("hiddenSharePlatForms");
                        }

                        if (hiddenPlatforms != null && hiddenPlatforms.length() > 0) {
                            for (int index = 0; index < hiddenPlatforms.length(); ++index) {
                                hiddenSharePlatFormsList.add(hiddenPlatforms.getString(index));
                            }
                        }

                        // uid is added only for a logged-in user, while cjjId is always added, as
                        // "" when none is available.
                        HashMap linkParams = new HashMap();
                        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
                            linkParams.put("uid", UserSession.getInstance().getUid());
                        }

                        String cjjId = DeviceIdProvider.getCjjId(this);
                        linkParams.put("cjjId", StringUtils.isEmpty(cjjId) ? "" : cjjId);
                        shareContent.url = ApiUrlBuilder.appendParams(requestParams.getString("link"), linkParams);
                        ShareManager.share(this, true, shareContent, new ShareResultListener(this), hiddenSharePlatFormsList);
                    } else if (param.has("params") && param.getJSONObject("params").has("url") && "portfolioPay".equalsIgnoreCase(param.getJSONObject("params").getString("url"))) {
                        isEventHandled = true;
                        String portfolioCode = "";
                        String portfolioAmount = "";
                        String portfolioId = "";
                        String accountType = "1";
                        String favoriteId = "";
                        if (param.getJSONObject("params").has("params")) {
                            JSONObject params = param.getJSONObject("params").getJSONObject("params");
                            if (params.has("portfolioCode")) {
                                portfolioCode = params.getString("portfolioCode");
                            }

                            if (params.has("portfolioAmount")) {
                                portfolioAmount = params.getString("portfolioAmount");
                            }

                            if (params.has("accountType")) {
                                accountType = params.getString("accountType");
                            }

                            if (params.has("portfolioPurchaseType")) {
                                purchaseType = params.getString("portfolioPurchaseType");
                            }

                            if (params.has("portfolioId")) {
                                portfolioId = params.getString("portfolioId");
                            }

                            if (params.has("favoriteId")) {
                                favoriteId = params.getString("favoriteId");
                            }
                        }

                        Navigator.getInstance().open(this, "dmlife://purchaseFund?isPortfolioPay=true&portfolioCode=" + portfolioCode + "&portfolioAmount=" + portfolioAmount + "&callbackKey=" + this.callbackKey + "&accountType=" + accountType + "&portfolioId=" + portfolioId + "&portfolioPurchaseType=" + purchaseType + "&favoriteId=" + favoriteId);
                    }
                }

                // Also covers se_openModule with any other url, and every other event name. A
                // message without params throws here and is dropped.
                if (!isEventHandled) {
                    ModuleRouter.getInstance().handleEvent(param.getString("event"), this, param.getJSONObject("params"));
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * {"show":true,"loadingTitle":"..."} creates and shows a new dialog, replacing the field. Any
     * other value for show posts LoadingDismissEvent for other listeners before dismissing this
     * activity's own dialog.
     */
    @JavascriptInterface
    public void handleLoadingDialog(String loadingDialogParam) {
        try {
            JSONObject json = new JSONObject(loadingDialogParam);
            if (json.getBoolean("show")) {
                this.loadingDialog = new LoadingDialog(this, json.getString("loadingTitle"), false);
                this.loadingDialog.show();
            } else {
                EventBus.getDefault().post(new LoadingDismissEvent());
                if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                    this.loadingDialog.dismiss();
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Sets the swipe-back flag inherited from BaseActivity.
     */
    @JavascriptInterface
    public void setSupportSwipeback(boolean paramBool) {
        this.supportSwipeback = paramBool;
    }

    /**
     * Keys whose value is JSON null are skipped. Other values are stored as text, so 5 becomes
     * "5", and existing keys are overwritten. The next loadWebPage may overwrite sessionId, token,
     * uid and cjjId again.
     */
    @JavascriptInterface
    public void updatesModuleParams(String params) {
        try {
            if (StringUtils.isNotEmpty(params)) {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    Iterator keys = json.keys();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (!json.isNull(key)) {
                            this.moduleParams.put(key, json.getString(key));
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * The raw settings string is handed to NavigationRunnable on the UI thread, where the title
     * bar views may be changed.
     */
    @JavascriptInterface
    public void setNavigation(String settings) {
        this.runOnUiThread(new NavigationRunnable(this, settings));
    }

    /**
     * Both eventHandlerName and params are required. The handler is stored only when ModuleRouter
     * reports that it supports the event, so a refused or malformed request keeps the previous
     * handler.
     */
    @JavascriptInterface
    public void setBackButtonHandler(String paramJsonStr) {
        try {
            if (StringUtils.isNotEmpty(paramJsonStr)) {
                JSONObject json = new JSONObject(paramJsonStr);
                String eventHandlerName = json.getString("eventHandlerName");
                JSONObject params = json.getJSONObject("params");
                if (ModuleRouter.getInstance().supportsEvent(eventHandlerName, this, params)) {
                    this.backHandlerName = eventHandlerName;
                    this.backHandlerParams = params;
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * The content is parsed as HTML before display, and the confirm button's listener receives the
     * dialog it belongs to.
     */
    @JavascriptInterface
    public void showExplaination(String explainationTitle, String explainationContent) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, 1);
        confirmDialog.setTitleColor(this.getResources().getColor(R.color.app_dark_red));
        confirmDialog.setTitleText(explainationTitle).setMessage(Html.fromHtml(explainationContent)).setPositiveButton(R.string.i_know, new ExplainationClickListener(this, confirmDialog));
        confirmDialog.show();
    }

    /**
     * A user who is not logged in is sent to login with isGoBack=true; a logged-in user opens the
     * custom combination consult page in a new web screen.
     */
    @JavascriptInterface
    public void personalConsult() {
        if (StringUtils.isEmpty(UserSession.getInstance().getUid())) {
            Navigator.getInstance().open(this, "dmlife://login?isGoBack=true");
        } else {
            Navigator.getInstance().open(this, "dmlife://wm?relativeUrl=/consultweb/customCombination");
        }

    }

    static {
        // Runs once at class load, so every static part exists before any instance builds a
        // JoinPoint.
        initJoinPoints();
    }

    /**
     * Performs only the plain HttpUtil.httpPost call; the OkHttpRequest it returns is not kept.
     */
    static final void postRequest(CjjWebActivity activity, String url, String content, CjjHttpCallback callback, JoinPoint joinPoint) {
        HttpUtil.httpPost(url, content, callback);
    }

    /**
     * Click listener for a right-bar item that tells the page which item was touched. Index 1
     * sends javascript:dmlife.onRightBarItemTouched(1); through the same analytics around-advice.
     */
    class RightBarItemListener implements View.OnClickListener {
        private static JoinPoint.StaticPart clickJoinPoint;
        private int barItemIndex;

        public RightBarItemListener(int integer) {
            this.barItemIndex = integer;
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("CjjWebActivity.java", RightBarItemListener.class);
            clickJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 412);
        }

        @Override
        public void onClick(View view) {
            WebView webView = CjjWebActivity.this.webView;
            String script = "javascript:dmlife.onRightBarItemTouched(" + this.barItemIndex + ");";
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, webView, script);
            AnalyticsManager.aspectOf().aroundLoadUrl(new RightBarScriptClosure(new Object[]{this, webView, script, joinPoint}).linkClosureAndJoinPoint(4112));
        }

        static final void loadRightBarScript(RightBarItemListener listener, WebView view, String url, JoinPoint joinPoint) {
            view.loadUrl(url);
        }

        static {
            initJoinPoints();
        }
    }

    /**
     * Builds the descriptions of the advised calls: the onCreate execution, the HttpUtil.httpPost
     * call, and one WebView.loadUrl call for each remaining field. The factory is tied to this
     * class.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CjjWebActivity.java", CjjWebActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.projectfoundation.ui.CjjWebActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 93);
        loadWebPageJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 158);
        moduleCallbackPayloadJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 418);
        clearBodyJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 425);
        closeEvent2JoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 436);
        accountChangedJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 456);
        resumeJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 616);
        destroyJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 629);
        requestShareJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.lang.String:cn.solleza.foundation.network.CjjHttpCallback", "url:content:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 655);
    }

    /**
     * The static onCreateImpl cannot use super, so this method gives it a way to run
     * BaseActivity.onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
