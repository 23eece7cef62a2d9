/*
 * Shows the settings screen: cache size, the image-loading and smart-suggestion toggles, and an
 * about entry. onCreate hands its work to AnalyticsManager.aroundOnCreate as a closure, and the
 * static performOnCreate holds the real setup. That setup calls the parent onCreate through
 * superOnCreate, sets the titled content view, wires the views and registers with ActivityTracker.
 * On resume, a logged-in user whose settings are not yet loaded triggers a settings GET, routed
 * through aroundHttpGet the same way, and a spinner takes the suggestion toggle's place.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.FileUtils;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.data.AppSettings;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

    /**
     * Shows the formatted size of the cjj-cache folder, filled once from initViews.
     */
    TextView cacheSizeText;
    // 智能联想开关
    ToggleButton intelliHelperToggle;
    /**
     * Spinner shown in place of intelliHelperToggle while a logged-in user's settings are being
     * fetched.
     */
    ProgressBar loadingBar;
    // 全局设置获取到的数据
    JSONObject settingsJson;
    private RelativeLayout textSizeLayout;
    private RelativeLayout cacheLayout;
    private RelativeLayout aboutLayout;
    private TextView sizeText;
    // 加载图片开关
    private ToggleButton loadImageToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bundle is recorded as the join point's argument, and args mirrors the parameters of
        // performOnCreate: activity, bundle, join point.
        JoinPoint joinPoint = Factory.makeJP(onCreatePoint, this, this, savedInstanceState);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        analyticsManager.aroundOnCreate(new OnCreateRequest(args).linkClosureAndJoinPoint(69648));
    }

    // 切面闭包中实际执行的 onCreate
    static final void performOnCreate(SettingActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super.onCreate, so the private superOnCreate wrapper does
        // it. It runs first, so the parent's setup comes before the content view.
        activity.superOnCreate(savedInstanceState);
        // The app theme has no window title, so the title layout goes above the content.
        activity.setContentViewWithTitle(R.layout.activity_setting, R.layout.title_common, R.string.profile_settings);
        // initViews finds every view by id, so it needs the content view set on the line before.
        activity.initViews();
        ActivityTracker.register(activity);
    }

    /**
     * Created with the instance, before onCreate, so initViews can attach them.
     */
    private View.OnClickListener aboutClickListener = new AboutClickListener(this);
    private View.OnClickListener cacheClickListener = new CacheClickListener(this);
    private CompoundButton.OnCheckedChangeListener loadImageCheckedListener = new LoadImageCheckedListener(this);
    private CompoundButton.OnCheckedChangeListener intelliHelperCheckedListener = new IntelliHelperCheckedListener(this);

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.profile_settings);
        findViewById(R.id.title_back).setOnClickListener(this);
        textSizeLayout = (RelativeLayout) findViewById(R.id.textsize_relative);
        cacheLayout = (RelativeLayout) findViewById(R.id.cache_relative);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_relative);
        sizeText = (TextView) findViewById(R.id.size_text);
        loadImageToggle = (ToggleButton) findViewById(R.id.load_image_toggle);
        cacheSizeText = (TextView) findViewById(R.id.cache_size_text);
        // The saved image-loading state is applied before the listener is attached, so restoring
        // it does not fire LoadImageCheckedListener.
        loadImageToggle.setChecked(AppSettings.getInstance().isLoadImageEnabled());
        intelliHelperToggle = (ToggleButton) findViewById(R.id.intelli_helper_toggle);
        intelliHelperToggle.setOnCheckedChangeListener(intelliHelperCheckedListener);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        loadImageToggle.setOnCheckedChangeListener(loadImageCheckedListener);
        cacheLayout.setOnClickListener(cacheClickListener);
        aboutLayout.setOnClickListener(aboutClickListener);
        startCalCacheSize();
    }

    /**
     * 计算缓存的大小
     */
    private void startCalCacheSize() {
        // Only the cjj-cache folder under the app cache directory is measured, synchronously on
        // the calling thread, and then formatted for display.
        File f = new File(getApplicationContext().getCacheDir(), "cjj-cache");
        long fileSize = FileUtils.getFolderSize(f);
        String cacheSize = FileUtils.formatSize(fileSize);
        cacheSizeText.setText(cacheSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String uid = UserSession.getInstance().getUid();
        // There are three cases. No uid shows the toggle and hides the spinner. A uid with no
        // settingsJson yet shows the spinner, hides the toggle and fetches. A uid with
        // settingsJson already set leaves the views alone and sends nothing.
        if (StringUtils.isEmpty(uid)) {
            loadingBar.setVisibility(View.GONE);
            intelliHelperToggle.setVisibility(View.VISIBLE);
        } else if (settingsJson == null) {
            loadingBar.setVisibility(View.VISIBLE);
            intelliHelperToggle.setVisibility(View.GONE);
            fetchUserSettings();
        }
    }

    /**
     * 获取用户全局设置
     */
    private void fetchUserSettings() {
        Map<String, String> params = new HashMap<String, String>();
        // uid and sessionId are put unconditionally; onResume calls this only when uid is
        // non-empty.
        params.put("uid", UserSession.getInstance().getUid());
        params.put("sessionId", UserSession.getInstance().getSessionId());
        ApiUrlBuilder.addCommonParams(this, params);
        String url = ApiUrls.USER_SETTINGS;
        SettingsCallback cb = new SettingsCallback(this);
        // 请求经统计切面执行
        JoinPoint joinPoint = Factory.makeJP(httpGetPoint, this, null, new Object[]{url, params, cb});
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, url, params, cb, joinPoint};
        OkHttpRequest request = (OkHttpRequest) analyticsManager.aroundHttpGet(
                new SettingsHttpGetRequest(args).linkClosureAndJoinPoint(4096));
    }

    /**
     * These fields are null-initialized here and filled by the static block at the end of the
     * class. Static initializers run in textual order, so that block must stay after these
     * declarations; otherwise these null initializers would reset the descriptors.
     */
    private static JoinPoint.StaticPart onCreatePoint = null;
    private static JoinPoint.StaticPart httpGetPoint = null;

    /**
     * Only url, params and callback reach HttpUtil; the activity and join point are unused, and
     * the helper returns null.
     */
    static final OkHttpRequest httpGetCallback(SettingActivity settingActivity, String url, Map params, CjjHttpCallback callback, JoinPoint joinPoint) {
        HttpUtil.httpGet(url, params, callback);
        return null;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SettingActivity.java", SettingActivity.class);
        // One descriptor is a method-execution of this class's onCreate(Bundle) returning void.
        // The other is a method-call to HttpUtil.httpGet(String, Map, CjjHttpCallback) returning
        // OkHttpRequest.
        onCreatePoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "cn.solleza.dmprofile.ui.SettingActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 56);
        httpGetPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet",
                "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.util.Map:cn.solleza.foundation.network.CjjHttpCallback",
                "url:params:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 183);
    }
    static {
        initJoinPoints();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
