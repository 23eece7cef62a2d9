/*
 * Runs the home screen: a three-page picture banner with matching dot indicators, a main action
 * button and three shortcut buttons. On every resume it reads the session token. With no token,
 * the main button becomes a login prompt. With a token, it disables the buttons and asks the
 * server for the credit status through CreditStatusResponse and resourceCallback. A click picks
 * its target by view id; the main button passes its String tag to navigateByStatus. onCreate and
 * every navigation build an AspectJ join point and hand a closure to AnalyticsManager's around
 * methods, and the static start...Advice methods hold the actual startActivity calls.
 */
package com.beldevel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.solleza.foundation.network.CjjHttpCallback;
import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.UrlConfig;
import com.beldevel.data.UserSession;
import com.beldevel.data.api.home.CreditStatusResponse;
import com.beldevel.stats.EventTracker;
import com.beldevel.ui.views.gridpasswordview.PicUtils;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomeAct extends BaseActivity implements View.OnClickListener {

    /**
     * applyButton's tag is the status string that onClick passes to navigateByStatus; onResume
     * sets it to "logout" and handleApplyStatus sets it from the server status.
     */
    Button applyButton, infoButton;
    private ImageView mineButton;
    private ImageView questionMarkButton;
    /**
     * Assigned to the activity itself in onCreateAdvice, so it is null until onCreate has run;
     * every Intent, tracker call and resource request that reads it depends on that order.
     */
    Context context;

    /**
     * Refreshed on each onResume; the trackers are told whether it was non-empty at that moment.
     */
    private String loginToken;

    /**
     * Sent as the "isBindDebitCard" extra to both HomePassAct and MineAct.
     */
    boolean isBindDebitCard = false;
    private ViewPager bannerPager;
    /**
     * The array's length of 3 fixes how many indicator dots are built and indexed, and matches the
     * three banner URLs assembled in initViews.
     */
    int[] guidePictures = {R.drawable.icon_tu1, R.drawable.icon_tu2, R.drawable.icon_tu3};

    private ImageView[] indicatorViews = new ImageView[guidePictures.length];
    private LinearLayout indicatorContainer;
    /**
     * Gap in pixels between dots, computed from 7dp in initViews before initIndicators reads it;
     * if left at 0, the dots would touch.
     */
    private int indicatorMargin = 0;

    /**
     * Built at field initialisation with a reference to this activity, and reused for every status
     * request made from onResume.
     */
    private CjjHttpCallback<CreditStatusResponse> resourceCallback = new HomeResourceCallback(this);

    /**
     * The 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is dp times the screen density,
     * truncated by the int cast: 7dp at density 2.0 gives 14, at 1.5 gives 10 (10.5 cut down).
     */
    public static int dp2px(float dp, Context context) {
        return (int) TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Must run after setContentView, since every findViewById here reads the act_home layout; one
     * listener, this activity, serves all four buttons.
     */
    private void initViews() {
        applyButton = (Button) findViewById(R.id.ActHome_bt01);
        infoButton = (Button) findViewById(R.id.ActHome_bt02);
        mineButton = (ImageView) findViewById(R.id.ActHome_mineBt);
        questionMarkButton = (ImageView) findViewById(R.id.ActHome_questionMark);

        applyButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        mineButton.setOnClickListener(this);
        questionMarkButton.setOnClickListener(this);

        // When PicUtils reports that the three configured banner pictures call for it, its loader
        // is reloaded before the adapter below is built from the same three URLs.
        if (PicUtils.shouldReload(ProgressHelper.bannerConfig.getPic1(),ProgressHelper.bannerConfig.getPic2(),ProgressHelper.bannerConfig.getPic3())){
            PicUtils.Loader.get(this).reload();
        }

        // The URL order pic1, pic2, pic3 is the page order, so page i lines up with indicator dot
        // i.
        String[] urlPath={
                ProgressHelper.bannerConfig.getPic1(),
                ProgressHelper.bannerConfig.getPic2(),
                ProgressHelper.bannerConfig.getPic3()
        };
        bannerPager = (ViewPager) findViewById(R.id.pager);
        bannerPager.setHorizontalScrollBarEnabled(true);
        // A limit of 5 exceeds the three pages on either side, so every page stays alive once
        // created instead of being rebuilt while swiping.
        bannerPager.setOffscreenPageLimit(5);
        bannerPager.setAdapter(new GuidePagerAdapter(this,urlPath));
        bannerPager.setOnPageChangeListener(new GuidePageChangeListener(this));

        indicatorContainer = (LinearLayout) findViewById(R.id.welcome_indicator_container);
        // Computed before initIndicators, which applies it as the left margin of every dot after
        // the first.
        indicatorMargin = dp2px(7, this);
        initIndicators();
    }

    /**
     * Grays every dot, then whitens only idx; idx must be 0 to 2 and initIndicators must already
     * have filled indicatorViews, otherwise the array access throws.
     */
    private void setIndicatorSelected(int idx) {
        for (int i = 0; i < guidePictures.length; i++) {
            indicatorViews[i].setImageResource(R.drawable.point_gray);
        }
        indicatorViews[idx].setImageResource(R.drawable.point_white);
    }

    /**
     * StringUtils.equals is null-safe, so a null or unknown status leaves the button unchanged.
     * For CREATED, the tag becomes the info step, so a later tap goes to that step's branch in
     * navigateByStatus: an infoStep of "PHOTO" opens IdCardAct. ACCEPTED leaves the screen at
     * once.
     */
    private void handleApplyStatus(CreditStatusResponse resp) {
        if (StringUtils.equals(resp.getStatus(), "CREATED")) {
            applyButton.setText(R.string.full_fill_info);
            String tag = resp.getInfoStep();
            applyButton.setTag(tag);
        } else if (StringUtils.equals(resp.getStatus(), "AUDITING")) {
            applyButton.setText(R.string.check_progress);
            applyButton.setTag("AUDITING");
        } else if (StringUtils.equals(resp.getStatus(), "ACCEPTED")) {
            goToHomePass();
        } else if (StringUtils.equals(resp.getStatus(), "DENIED")) {
            applyButton.setText(R.string.check_progress);
            applyButton.setTag("DENIED");
        }
    }

    /**
     * The tag chooses the screen; a null or unmatched tag falls through every branch and nothing
     * happens. Each branch builds its Intent, wraps the startActivity call with the matching
     * static join point, and lets aroundStartActivity run the closure.
     */
    private void navigateByStatus(String status) {
        if (StringUtils.equals(status, "logout")) {
            // The second argument is true when a token was found at the last onResume.
            EventTracker.getInstance().onLoginClick(context, !TextUtils.isEmpty(loginToken));
            Intent loginIntent = new Intent(this, LoginAct.class);
            // The closure array carries this activity, the start target, the Intent and the
            // runtime join point, in that order, matching the parameters of the static
            // start...Advice methods.
            JoinPoint joinPoint = Factory.makeJP(loginJoinPoint, this, this, loginIntent);
            AnalyticsManager.aspectOf().aroundStartActivity(new LogoutAdvice(new Object[]{this, this, loginIntent, joinPoint}).linkClosureAndJoinPoint(4112));
        } else if (StringUtils.equals(status, "CREATED")) {
            EventTracker.getInstance().onFillInfoClick(context, !TextUtils.isEmpty(loginToken));
            Intent userInfoIntent = new Intent(context, UserInformationAct.class);
            JoinPoint joinPoint = Factory.makeJP(userInfoJoinPoint, this, this, userInfoIntent);
            AnalyticsManager.aspectOf().aroundStartActivity(new CreatedAdvice(new Object[]{this, this, userInfoIntent, joinPoint}).linkClosureAndJoinPoint(4112));
        } else if (StringUtils.equals(status, "PHOTO")) {
            EventTracker.getInstance().onFillInfoClick(context, !TextUtils.isEmpty(loginToken));
            Intent idCardIntent = new Intent(context, IdCardAct.class);
            JoinPoint joinPoint = Factory.makeJP(idCardJoinPoint, this, this, idCardIntent);
            AnalyticsManager.aspectOf().aroundStartActivity(new PhotoAdvice(new Object[]{this, this, idCardIntent, joinPoint}).linkClosureAndJoinPoint(4112));
        } else if (StringUtils.equals(status, "IDENTIFICATION_NO")) {
            EventTracker.getInstance().onFillInfoClick(context, !TextUtils.isEmpty(loginToken));
            Intent bindCreditCardIntent = new Intent(context, BindCreditCardInfoAct.class);
            JoinPoint joinPoint = Factory.makeJP(bindCreditCardJoinPoint, this, this, bindCreditCardIntent);
            AnalyticsManager.aspectOf().aroundStartActivity(new IdentificationAdvice(new Object[]{this, this, bindCreditCardIntent, joinPoint}).linkClosureAndJoinPoint(4112));
        } else if (StringUtils.equals(status, "CREDIT_CARD")) {
            EventTracker.getInstance().onFillInfoClick(context, !TextUtils.isEmpty(loginToken));
            Intent addPersonalInfoIntent = new Intent(context, AddPersonalInfoAct.class);
            JoinPoint joinPoint = Factory.makeJP(addPersonalInfoJoinPoint, this, this, addPersonalInfoIntent);
            AnalyticsManager.aspectOf().aroundStartActivity(new CreditCardAdvice(new Object[]{this, this, addPersonalInfoIntent, joinPoint}).linkClosureAndJoinPoint(4112));
        } else if (StringUtils.equals(status, "COMMON_INFO")) {
            EventTracker.getInstance().onFillInfoClick(context, !TextUtils.isEmpty(loginToken));
            Intent applyInfoIntent = new Intent(context, MobileVerificationAct.class);
            JoinPoint joinPoint = Factory.makeJP(mobileVerificationJoinPoint, this, this, applyInfoIntent);
            AnalyticsManager.aspectOf().aroundStartActivity(new CommonInfoAdvice(new Object[]{this, this, applyInfoIntent, joinPoint}).linkClosureAndJoinPoint(4112));
        } else if (StringUtils.equals(status, "AUDITING")) {
            Intent auditingIntent = new Intent(context, AuditingAct.class);
            JoinPoint joinPoint = Factory.makeJP(auditingJoinPoint, this, this, auditingIntent);
            AnalyticsManager.aspectOf().aroundStartActivity(new AuditingAdvice(new Object[]{this, this, auditingIntent, joinPoint}).linkClosureAndJoinPoint(4112));
        } else if (StringUtils.equals(status, "DENIED")) {
            Intent deniedIntent = new Intent(context, DeniedAct.class);
            JoinPoint joinPoint = Factory.makeJP(deniedJoinPoint, this, this, deniedIntent);
            AnalyticsManager.aspectOf().aroundStartActivity(new DeniedAdvice(new Object[]{this, this, deniedIntent, joinPoint}).linkClosureAndJoinPoint(4112));
        }
    }

    /**
     * Appends one dot per banner picture, the first white and the rest gray, and records each in
     * indicatorViews. A second call would append duplicates to the container and overwrite the
     * array entries.
     */
    private void initIndicators() {
        for (int i = 0; i < guidePictures.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = indicatorMargin;
            }
            if (i == 0) {
                imageView.setImageResource(R.drawable.point_white);
            } else {
                imageView.setImageResource(R.drawable.point_gray);
            }
            indicatorContainer.addView(imageView, params);
            indicatorViews[i] = imageView;
        }
    }

    /**
     * Both buttons are disabled before the request, so a tap can't act on the old tag while the
     * status is still loading; nothing here enables them again.
     */
    private void requestHomeResource() {
        applyButton.setEnabled(false);
        infoButton.setEnabled(false);
        CreditStatusResponse resource = new CreditStatusResponse();
        // buildParams needs context, which is set in onCreate; onResume always follows onCreate,
        // so the order holds.
        resource.buildParams(context).requestResource(context, resourceCallback);
    }

    /**
     * Called when the status is ACCEPTED. The activity finishes after handing off the start, so
     * Back from HomePassAct does not return to this screen.
     */
    private void goToHomePass() {
        Intent intent = new Intent();
        intent.setClass(context, HomePassAct.class);
        // accountType is read from the static ProgressHelper field at the moment of navigation.
        intent.putExtra("accountType", ProgressHelper.accountType);
        intent.putExtra("isBindDebitCard", isBindDebitCard);
        JoinPoint joinPoint = Factory.makeJP(homePassJoinPoint, this, this, intent);
        AnalyticsManager.aspectOf().aroundStartActivity(new HomePassAdvice(new Object[]{this, this, intent, joinPoint}).linkClosureAndJoinPoint(4112));
        finish();
    }

    private void goToMine() {
        EventTracker.getInstance().onMineClick(context, !TextUtils.isEmpty(loginToken));
        Intent intent = new Intent();
        intent.setClass(context, MineAct.class);
        intent.putExtra("accountType", ProgressHelper.accountType);
        intent.putExtra("isBindDebitCard", isBindDebitCard);
        JoinPoint joinPoint = Factory.makeJP(mineJoinPoint, this, this, intent);
        AnalyticsManager.aspectOf().aroundStartActivity(new MineAdvice(new Object[]{this, this, intent, joinPoint}).linkClosureAndJoinPoint(4112));
    }

    private void goToDisCount() {
        EventTracker.getInstance().onDisCountClick(context, !TextUtils.isEmpty(loginToken));

        Intent intent = new Intent();
        intent.setClass(context, DisCountAct.class);
        Bundle bundle = new Bundle();
        // The whole banner configuration travels as one Serializable extra under the "configs"
        // key.
        bundle.putSerializable("configs", ProgressHelper.bannerConfig);
        intent.putExtras(bundle);
        JoinPoint joinPoint = Factory.makeJP(disCountJoinPoint, this, this, intent);
        AnalyticsManager.aspectOf().aroundStartActivity(new DisCountAdvice(new Object[]{this, this, intent, joinPoint}).linkClosureAndJoinPoint(4112));
    }

    private void goToHelpCentre() {
        EventTracker.getInstance().onHelpCentreClick(context, !TextUtils.isEmpty(loginToken));

        Intent intent = new Intent();
        intent.setClass(context, CommonWebViewAct.class);
        // CommonWebViewAct receives its title and page address through the "TITLE" and "URL"
        // extras.
        intent.putExtra("TITLE", getResources().getString(R.string.help_centre));
        intent.putExtra("URL", UrlConfig.getHelpCentreUrl());
        // the help centre is started through the context, not through this activity
        JoinPoint joinPoint = Factory.makeJP(helpCentreJoinPoint, this, context, intent);
        AnalyticsManager.aspectOf().aroundStartActivity(new HelpCentreAdvice(new Object[]{this, context, intent, joinPoint}).linkClosureAndJoinPoint(4112));
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. Only the main button reads its tag, and a tag that is not a
        // String would throw ClassCastException on the cast.
        int id = v.getId();
        if (id == R.id.ActHome_bt01) {
            navigateByStatus((String) v.getTag());
        } else if (id == R.id.ActHome_bt02) {
            goToDisCount();
        } else if (id == R.id.ActHome_mineBt) {
            goToMine();
        } else if (id == R.id.ActHome_questionMark) {
            goToHelpCentre();
        }
    }

    /**
     * Body of onCreate, run through the closure that aroundOnCreate receives. The superclass
     * onCreate must come first, the layout must be set before initViews looks up views, and
     * context must be set before any click or resume uses it.
     */
    static final void onCreateAdvice(HomeAct activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.act_home);
        activity.context = (Context)activity;
        activity.initViews();
    }

    /**
     * Lets the static onCreateAdvice reach the superclass onCreate, because a super call is only
     * allowed inside an instance method.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The runtime join point pairs the static onCreate part with this instance and the saved
        // state, and the closure gets the same values for onCreateAdvice.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint,this,this,savedInstanceState);
        AnalyticsManager.aspectOf().aroundOnCreate(new OnCreateExecution(new Object[]{this,savedInstanceState,joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on every return to the screen, so the button reflects the latest login state. A null
     * token shows the login prompt tagged "logout". An empty but non-null token still triggers a
     * request, while the trackers count it as no token.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loginToken = UserSession.getInstance().getToken();
        if (loginToken == null) {
            applyButton.setText(R.string.lend_immediately);
            applyButton.setTag("logout");
        } else {
            requestHomeResource();
        }
    }

    /**
     * Static join point parts are created once per class load by initJoinPoints in the static
     * block below, so they exist before any instance method passes them to Factory.makeJP.
     */
    private static JoinPoint.StaticPart bindCreditCardJoinPoint;

    static {
        initJoinPoints();
        eventTracker = EventTracker.getInstance();
    }

    private static JoinPoint.StaticPart addPersonalInfoJoinPoint;

    private static JoinPoint.StaticPart mobileVerificationJoinPoint;

    private static JoinPoint.StaticPart auditingJoinPoint;

    private static JoinPoint.StaticPart deniedJoinPoint;

    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static JoinPoint.StaticPart homePassJoinPoint;

    private static JoinPoint.StaticPart helpCentreJoinPoint;

    private static JoinPoint.StaticPart mineJoinPoint;

    private static JoinPoint.StaticPart disCountJoinPoint;

    private static JoinPoint.StaticPart loginJoinPoint;

    private static JoinPoint.StaticPart userInfoJoinPoint;

    private static JoinPoint.StaticPart idCardJoinPoint;

    /**
     * One Factory, named after this source and class, creates all thirteen static parts: twelve
     * describe a startActivity call and one describes the execution of onCreate. Only the help
     * centre part declares the call on Context rather than on HomeAct.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("HomeAct.java", HomeAct.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.HomeAct", "android.os.Bundle", "savedInstanceState", "", "void"), 63);
        homePassJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomeAct", "android.content.Intent", "intent", "", "void"), 263);
        mobileVerificationJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomeAct", "android.content.Intent", "intent", "", "void"), 342);
        auditingJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomeAct", "android.content.Intent", "intent", "", "void"), 346);
        deniedJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomeAct", "android.content.Intent", "intent", "", "void"), 350);
        helpCentreJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "startActivity", "android.content.Context", "android.content.Intent", "arg0", "", "void"), 288);
        mineJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomeAct", "android.content.Intent", "intent", "", "void"), 300);
        disCountJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomeAct", "android.content.Intent", "intent", "", "void"), 311);
        loginJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomeAct", "android.content.Intent", "intent", "", "void"), 318);
        userInfoJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomeAct", "android.content.Intent", "intent", "", "void"), 322);
        idCardJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomeAct", "android.content.Intent", "intent", "", "void"), 327);
        bindCreditCardJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomeAct", "android.content.Intent", "intent", "", "void"), 332);
        addPersonalInfoJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomeAct", "android.content.Intent", "intent", "", "void"), 337);
    }

    /**
     * Starts the Intent through the Context argument rather than through either activity argument.
     */
    static final void startActivityAdvice(HomeAct activity, Context context, Intent intent, JoinPoint joinPoint) {
        context.startActivity(intent);
    }

    /**
     * Like the start...Advice methods below it, this starts the Intent on the second HomeAct
     * argument, which navigateByStatus and the goTo methods pass as this.
     */
    static final void startDisCountAdvice(HomeAct activity, HomeAct homeAct, Intent intent, JoinPoint joinPoint) {
        homeAct.startActivity(intent);
    }

    static final void startIdCardAdvice(HomeAct activity, HomeAct homeAct, Intent intent, JoinPoint joinPoint) {
        homeAct.startActivity(intent);
    }

    static final void startUserInfoAdvice(HomeAct activity, HomeAct homeAct, Intent intent, JoinPoint joinPoint) {
        homeAct.startActivity(intent);
    }

    static final void startLoginAdvice(HomeAct activity, HomeAct homeAct, Intent intent, JoinPoint joinPoint) {
        homeAct.startActivity(intent);
    }

    static final void startMineAdvice(HomeAct activity, HomeAct homeAct, Intent intent, JoinPoint joinPoint) {
        homeAct.startActivity(intent);
    }

    /**
     * Used for the HomePassAct start; goToHomePass calls finish only after aroundStartActivity
     * returns.
     */
    static final void startHomePassAdvice(HomeAct activity, HomeAct homeAct, Intent intent, JoinPoint joinPoint) {
        homeAct.startActivity(intent);
    }

    static final void startBindCreditCardAdvice(HomeAct activity, HomeAct homeAct, Intent intent, JoinPoint joinPoint) {
        homeAct.startActivity(intent);
    }

    static final void startDeniedAdvice(HomeAct activity, HomeAct homeAct, Intent intent, JoinPoint joinPoint) {
        homeAct.startActivity(intent);
    }

    static final void startAuditingAdvice(HomeAct activity, HomeAct homeAct, Intent intent, JoinPoint joinPoint) {
        homeAct.startActivity(intent);
    }

    static final void startMobileVerificationAdvice(HomeAct activity, HomeAct homeAct, Intent intent, JoinPoint joinPoint) {
        homeAct.startActivity(intent);
    }

    /**
     * Starts AddPersonalInfoAct for the "CREDIT_CARD" status through the second argument, like its
     * neighbours above.
     */
    static final void startAddPersonalInfoAdvice(HomeAct activity, HomeAct homeAct, Intent intent, JoinPoint joinPoint) {
        homeAct.startActivity(intent);
    }
}
