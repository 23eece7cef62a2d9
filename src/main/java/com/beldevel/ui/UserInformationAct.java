/*
 * Shows the face-detection screen and runs one round of liveness checking. The OK button starts
 * SampleLivenessActivity for a result with request code 10001. On success, onActivityResult hands
 * the returned image package to uploadPhoto, which Base64-encodes it and posts it with the session
 * id as JSON; a failure only reaches the empty onVerificationFailed. Lifecycle entry, activity
 * starts and the HTTP post each go through AnalyticsManager around-advice: the call site builds a
 * JoinPoint from a static part created once in the static initializer and hands a closure to the
 * aspect. The static helpers take the activity as an explicit argument and do the real work:
 * superclass onCreate, startActivity or HttpUtil.httpPost.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.veltefen.cjjanalytics.agent.AnalyticsAgent;
import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.cytalin.liveness.sample.liveness.SampleLivenessActivity;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.session.UserSession;
import com.beldevel.tracking.EventTracker;
import com.zhy.http.okhttp.request.OkHttpRequest;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.config.ServerConfig;
import cn.solleza.projectfoundation.url.ApiUrlBuilder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * 用户基本资料
 */
@Secured(enabled = true)
public class UserInformationAct extends BaseActivity2 {
	/**
	 * Set up in bindViews; both views share this activity as their click listener, and onClick
	 * tells them apart by view id.
	 */
	private TextView okButton;
	private TextView adviceTextView;

    public void onVerificationFailed() {
        /* 失败 */
    }

    /**
     * Receives the raw package from the liveness result; it is passed on unchanged and only
     * converted to Base64 inside uploadPhoto.
     */
    public void onVerificationSucceeded(byte[] verificationPackage/*验证时的图片包*/) {
     // 上传包
        uploadPhoto(verificationPackage);
    }

    private void uploadPhoto(final byte[] zip) {
        // The user id becomes a path segment: for an id of 42 the path reads
        // /clientfaceloan/f/userloan/users/42/uploadYtPhoto.
        String url = ServerConfig.getInstance().buildUrl("/clientfaceloan/f/userloan/users/" + UserSession.getInstance().getUserId() + "/uploadYtPhoto");
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId",UserSession.getInstance().getSessionId());
        // NO_WRAP keeps the Base64 text on a single line, so no newline characters end up inside
        // the JSON string value.
        params.put("queryImagePackage",Base64.encodeToString(zip,Base64.NO_WRAP));
        ProgressHelper.show(this);
        String requestUrl = ApiUrlBuilder.build(pageInfo, url);
        String content = new JSONObject(params).toString();
        // uploadCallback is set by a field initializer, so it is assigned when the activity is
        // constructed, and the same instance serves every upload.
        CjjHttpCallback<String> callback = this.uploadCallback;
        // The argument array mirrors the httpPost signature recorded in httpPostCallPoint: url,
        // content, callback.
        JoinPoint jp = Factory.makeJP(httpPostCallPoint, this, null, new Object[]{requestUrl, content, callback});
        // The post goes out through the aspect's around advice instead of a direct call;
        // createHttpRequest holds the direct HttpUtil.httpPost call with the same three arguments.
        OkHttpRequest request = (OkHttpRequest) AnalyticsManager.aspectOf().aroundHttpPost(
                new UserInformationHttpPostClosure(new Object[]{this, requestUrl, content, callback, jp}).linkClosureAndJoinPoint(4096));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the request code passed in startLivenessDetection; the two must stay equal, or
        // the liveness result falls into the else branch.
        if (requestCode == 10001) {
            // Any result other than RESULT_OK, such as the user backing out, neither uploads nor
            // calls onVerificationFailed.
            if (resultCode == RESULT_OK) {
                Boolean isSuccess = data.getBooleanExtra("is_success", false);
                // A missing byte-array extra yields null, which is passed on as it is.
                byte[] verificationPackage = data.getByteArrayExtra("verification_package_full");

                if (isSuccess) onVerificationSucceeded(verificationPackage);
                else onVerificationFailed();
            }
        } else {
            // Results for every other request code are only reported to the tracker with this
            // page's info.
            EventTracker.getInstance().onResult(pageInfo);
        }
    }

	// http回调
	private CjjHttpCallback<String> uploadCallback = new UploadPhotoCallback(this);




	@Override
	public void onBackPressed()
	{
        // Opens the app shell route with CLEAR_TOP before the default back handling finishes this
        // screen.
        Navigator.getInstance().navigate(UserInformationAct.this, "dmlife://appShell", Intent.FLAG_ACTIVITY_CLEAR_TOP);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if (viewId == R.id.ActUserInformation_okBt) {
            EventTracker.getInstance().onOkClick(pageInfo);
            AnalyticsAgent.onEvent(UserInformationAct.this, "人脸识别开始检测");
            startLivenessDetection();
		} else if(viewId == R.id.base_topLeftBtVew){
			EventTracker.getInstance().onBackClick(pageInfo);
			// The top-left button reuses onBackPressed, so a tap on it also navigates to the app
			// shell, just as the system back key does.
			onBackPressed();
		} else if (viewId == R.id.ActUserInformation_adviceTxt){
			EventTracker.getInstance().onAdviceClick(pageInfo);
			AnalyticsAgent.onEvent(UserInformationAct.this, "人脸识别_意见反馈");
			openFeedback();
		}
	}

	private void openFeedback()
	{
		Intent intent = new Intent();
		// The page id is wrapped in # marks to form the feedback hint; a page id of abc gives
		// #abc#.
		intent.putExtra("hintText", "#" + getPageId() + "#");
		intent.setClass(this, FeedBackAct.class);
		// The activity is both caller and target of this join point, the same pattern used at the
		// other startActivity site.
		JoinPoint jp = Factory.makeJP(feedbackStartActivityPoint, this, this, intent);
		AnalyticsManager.aspectOf().aroundStartActivity(
				new UserInformationFeedbackClosure(new Object[]{this, this, intent, jp}).linkClosureAndJoinPoint(4112));
	}

	/**
	 * Must run after setContentLayout, since both views are looked up in that layout;
	 * performOnCreate calls it as its last step.
	 */
	private void bindViews()
	{
		okButton = (TextView) findViewById(R.id.ActUserInformation_okBt);
		adviceTextView = (TextView) findViewById(R.id.ActUserInformation_adviceTxt);

		okButton.setOnClickListener(this);
		adviceTextView.setOnClickListener(this);
	}

    /**
     * 启动活体检测
     */
    private void startLivenessDetection() {
        Intent intent = new Intent(UserInformationAct.this, SampleLivenessActivity.class);
        intent.putExtra("username", "LIVENESS_ONLY");
        // Request code 10001 is what onActivityResult checks to recognise the liveness result; the
        // username extra carries the fixed value LIVENESS_ONLY.
        startActivityForResult(intent, 10001);
    }


    /***********************************************************************************************
     *********************************************  AspectJ  ****************************************
     **********************************************************************************************/
    private static JoinPoint.StaticPart startActivityCallPoint;
    private static JoinPoint.StaticPart onCreateExecutionPoint;
    private static JoinPoint.StaticPart feedbackStartActivityPoint;
    private static JoinPoint.StaticPart httpPostCallPoint;

    /**
     * Runs from the static initializer, so every static part is assigned before any instance calls
     * makeJP with it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("UserInformationAct.java", UserInformationAct.class);
        // startActivityCallPoint and feedbackStartActivityPoint record the same startActivity
        // signature; separate parts keep the RegisterVerifiedActivity launch and the feedback
        // launch distinguishable.
        startActivityCallPoint = factory.makeSJP("method-call", //方法调用
                factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.UserInformationAct", "android.content.Intent", "intent", "", "void"), //方法签名
                64); //行号
        onCreateExecutionPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.UserInformationAct", "android.os.Bundle", "savedInstanceState", "", "void"),
                52);
        feedbackStartActivityPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.UserInformationAct", "android.content.Intent", "intent", "", "void"),
                109);
        httpPostCallPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.lang.String:cn.solleza.foundation.network.CjjHttpCallback", "url:content:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"),
                150);

    }

    static {
        initJoinPoints();
        // Also stores the EventTracker singleton in the static eventTracker field.
        eventTracker = EventTracker.getInstance();
    }

    /**
     * 发起http请求（post）
     */
    static final com.zhy.http.okhttp.request.OkHttpRequest createHttpRequest(UserInformationAct before, String url, String content, CjjHttpCallback callback, JoinPoint jp) {
        // Only url, content and callback reach HttpUtil.httpPost, and its OkHttpRequest is
        // returned as it is.
        return HttpUtil.httpPost(url, content, callback);
    }

    static final void performOnCreate(UserInformationAct act, Bundle savedInstanceState, JoinPoint jp) {
        // The superclass onCreate has to run before any view work; superOnCreate exists because a
        // static method cannot call super on act.
        act.superOnCreate(savedInstanceState);

        // Page id and name come from string resources and are set before the title and layout.
        act.pageId = act.getString(R.string.page_id_livenessDetection);
        act.pageName = act.getString(R.string.page_name_livenessDetection);

        act.setTitleText(R.string.title_face_detect);
        act.setContentLayout(R.layout.act_userinformation);
        // StringUtils.equals is null-safe, so a missing pageTag extra simply skips the redirect.
        if (StringUtils.equals(act.getIntent().getStringExtra("pageTag"), "ShowVerified")) {
            Intent intent = new Intent(act, RegisterVerifiedActivity.class);
            // NO_HISTORY keeps RegisterVerifiedActivity out of the history stack once the user
            // leaves it; this screen is still laid out and bound underneath it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            JoinPoint jp0 = Factory.makeJP(startActivityCallPoint, act, act, intent);
            AnalyticsManager.aspectOf().aroundStartActivity(
                    new UserInformationStartActivityClosure(new Object[]{act, act, intent, jp0}).linkClosureAndJoinPoint(4112));
        }
        act.bindViews();
    }

    /**
     * Same body as startActivityWrapper: startActivity is called on after with the given intent.
     */
    static final void startActivityWrapperAlt(UserInformationAct before, UserInformationAct after, Intent intent, JoinPoint jp) {
        after.startActivity(intent);
    }

    static final void startActivityWrapper(UserInformationAct before, UserInformationAct after, Intent intent, JoinPoint jp) {
        after.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //aj:获取JoinPoint
        JoinPoint jp = Factory.makeJP(onCreateExecutionPoint, this, this, savedInstanceState);
        // onCreate itself never calls super.onCreate; the only such call is superOnCreate at the
        // start of performOnCreate.
        AnalyticsManager.aspectOf().aroundOnCreate(
                new UserInformationOnCreateClosure(new Object[]{this, savedInstanceState, jp}).linkClosureAndJoinPoint(69648));
    }

    // 供静态方法调用父类 onCreate
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
