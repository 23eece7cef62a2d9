/*
 * Shows the account menu. initViews reads the account type and bound-card flag from the intent,
 * then picks visible items from whether UserSession has a current user and from the account type.
 * This activity handles every item's click. onClick sends a tracker event tagged with the account
 * type, then opens the matching screen. Each launch goes through the analytics aspect's around
 * advice, with a join point from a per-call-site static part and a static start method whose
 * parameters mirror the args array. Logout sends LogoutRequest while a progress indicator shows.
 */
package com.beldevel.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.UrlConfig;
import com.beldevel.data.UserSession;
import com.beldevel.data.api.account.LogoutRequest;
import com.beldevel.util.EventTracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MineAct extends BaseActivity2 {

    private TextView borrowAlsoRecordButton, cardManagerButton, pwdManagerButton, questionsButton, adviceButton, aboutUsButton;
    private Button logoutButton, loginButton;
    private LinearLayout loginOnlyLayout;        //只有登录后才显示的项
    private String accountType;                  //用户账号类型
    /**
     * Read from the "isBindDebitCard" extra and false when absent. It is forwarded unchanged to
     * the password manager screen.
     */
    private boolean bindDebitCard;

    private void initViews() {
        borrowAlsoRecordButton = (TextView) findViewById(R.id.ActMine_BorrowAlsoRecordBt);
        cardManagerButton = (TextView) findViewById(R.id.ActMine_CardManager);
        pwdManagerButton = (TextView) findViewById(R.id.ActMine_PWDManagerBt);
        questionsButton = (TextView) findViewById(R.id.ActMine_questionsBt);
        adviceButton = (TextView) findViewById(R.id.ActMine_adviceBt);
        aboutUsButton = (TextView) findViewById(R.id.ActMine_aboutUsBt);
        logoutButton = (Button) findViewById(R.id.ActMine_logoutBt);
        loginButton = (Button) findViewById(R.id.ActMine_loginBt);
        loginOnlyLayout = (LinearLayout) findViewById(R.id.ActMine_loginCanSee);

        // Both extras are read before the visibility checks, because the logged-in branch compares
        // accountType.
        accountType = getIntent().getStringExtra("accountType");
        bindDebitCard = getIntent().getBooleanExtra("isBindDebitCard", false);

        //未登录时，登录显示，退出隐藏显示
        if (UserSession.getInstance().getCurrentUser() == null) {
            loginOnlyLayout.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
        //已登录,额度用了就显示，没额度用不显示
        else {
            loginButton.setVisibility(View.GONE);
            // Accounts in CREATED, AUDITING or DENIED lose the borrow-record and card-manager
            // items. Other types keep them, and the login-only layout and logout button keep the
            // visibility set in the layout.
            if (accountType.equals("CREATED") ||
                    accountType.equals("AUDITING") ||
                    accountType.equals("DENIED")) {
                borrowAlsoRecordButton.setVisibility(View.GONE);
                cardManagerButton.setVisibility(View.GONE);
            }
        }

        // Listeners are attached in both branches, including on items that were hidden.
        borrowAlsoRecordButton.setOnClickListener(this);
        cardManagerButton.setOnClickListener(this);
        pwdManagerButton.setOnClickListener(this);
        questionsButton.setOnClickListener(this);
        adviceButton.setOnClickListener(this);
        aboutUsButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // The natie_layout container has no field; it is only given the click handler.
        findViewById(R.id.natie_layout).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click before dispatch. Each case sends its tracker event
        // before navigating.
        super.onClick(v);
        switch (v.getId()) {
            //借款还款记录
            case R.id.ActMine_BorrowAlsoRecordBt: {
                EventTracker.getMineTracker().trackBorrowRecordClick(this.context, accountType);
                Intent intent = new Intent(this.context, BorrowAlsoRecordAct.class);
                // Arguments go in the order {this, target, intent, joinPoint}, matching the
                // parameters of startBorrowRecordActivity.
                JoinPoint joinPoint = Factory.makeJP(borrowRecordPointcut, this, this, intent);
                AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
                Object[] args = {this, this, intent, joinPoint};
                analyticsManager.aroundStartActivity(new MineBorrowRecordClosure(args).linkClosureAndJoinPoint(4112));
                break;
            }

            //卡管理
            case R.id.ActMine_CardManager: {
                EventTracker.getMineTracker().trackCardManagerClick(this.context, accountType);
                Intent intentCard = new Intent(this.context, CardManagerAct.class);
                // Same pattern as the borrow-record case, with cardManagerPointcut and
                // startCardManagerActivity.
                JoinPoint joinPoint = Factory.makeJP(cardManagerPointcut, this, this, intentCard);
                AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
                Object[] args = {this, this, intentCard, joinPoint};
                analyticsManager.aroundStartActivity(new MineCardManagerClosure(args).linkClosureAndJoinPoint(4112));
                break;
            }

            //密码管理
            case R.id.ActMine_PWDManagerBt:
                EventTracker.getMineTracker().trackPasswordManagerClick(this.context, accountType);
                openPasswordManager();
                break;

            //帮助中心
            case R.id.ActMine_questionsBt: {
                EventTracker.getMineTracker().trackHelpCenterClick(this.context, accountType);
                Intent intentNews = new Intent();
                intentNews.setClass(this.context, CommonWebViewAct.class);
                intentNews.putExtra("TITLE", getResources().getString(R.string.help_centre));
                intentNews.putExtra("URL", UrlConfig.getHelpCenterUrl());
                Context ctx = this.context;
                // Here the target is the stored context, not the activity. This matches the
                // Context signature of helpCenterPointcut and startHelpCenterActivity, which calls
                // context.startActivity.
                JoinPoint joinPoint = Factory.makeJP(helpCenterPointcut, this, ctx, intentNews);
                AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
                Object[] args = {this, ctx, intentNews, joinPoint};
                analyticsManager.aroundStartActivity(new MineHelpCenterClosure(args).linkClosureAndJoinPoint(4112));
                break;
            }

            //用户运营意见反馈
            case R.id.ActMine_adviceBt:
                EventTracker.getMineTracker().trackFeedbackClick(this.context, accountType);
                openFeedback();
                break;

            //关于我们
            case R.id.ActMine_aboutUsBt: {
                EventTracker.getMineTracker().trackAboutUsClick(this.context, accountType);
                Intent in = new Intent(this.context, AboutHbAct.class);
                // Same activity-target pattern, with aboutUsPointcut.
                JoinPoint joinPoint = Factory.makeJP(aboutUsPointcut, this, this, in);
                AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
                Object[] args = {this, this, in, joinPoint};
                analyticsManager.aroundStartActivity(new MineAboutUsClosure(args).linkClosureAndJoinPoint(4112));
                break;
            }

            //退出
            case R.id.ActMine_logoutBt:
                EventTracker.getMineTracker().trackLogoutClick(this.context, accountType);
                logout();
                break;

            //未登录时点击登录
            case R.id.ActMine_loginBt:
                EventTracker.getMineTracker().trackLoginClick(this.context, accountType);
                openLogin();
                break;

            //拉起拿了app
            case R.id.natie_layout:
                EventTracker.getMineTracker().trackLatteAppClick(this.context, accountType);
                launchLatteApp();
                break;

            default:
                break;
        }
    }


    /**
     * Asks the package manager for the launch intent of a specific package. If any exception
     * escapes building or starting that launch, the catch opens a download page through an
     * ACTION_VIEW intent instead, with its own join point and static start method.
     */
    private void launchLatteApp() {
        try {
            //获取意图，跳转到指定软件,不存在则跳入网页
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.veltefen.lattefinance");
            JoinPoint joinPoint = Factory.makeJP(launchAppPointcut, this, this, intent);
            AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
            Object[] args = {this, this, intent, joinPoint};
            analyticsManager.aroundStartActivity(new MineLaunchAppClosure(args).linkClosureAndJoinPoint(4112));
        } catch (Exception e) {
            e.printStackTrace();
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://download.example/share/appdownload?identifier=app"));
            JoinPoint joinPoint = Factory.makeJP(downloadPagePointcut, this, this, downloadIntent);
            AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
            Object[] args = {this, this, downloadIntent, joinPoint};
            analyticsManager.aroundStartActivity(new MineDownloadPageClosure(args).linkClosureAndJoinPoint(4112));
        }
    }


    /**
     * Opens LoginAct with no extras, so pageFlag is null there and a successful login takes
     * LoginAct's app-entry path.
     */
    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(context, LoginAct.class);
        JoinPoint joinPoint = Factory.makeJP(loginPointcut, this, this, intent);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, this, intent, joinPoint};
        analyticsManager.aroundStartActivity(new MineLoginClosure(args).linkClosureAndJoinPoint(4112));
    }

    /**
     * Opens the feedback screen without extras through feedbackPointcut.
     */
    private void openFeedback() {
        Intent intent = new Intent(context, FeedBackAct.class);
        JoinPoint joinPoint = Factory.makeJP(feedbackPointcut, this, this, intent);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, this, intent, joinPoint};
        analyticsManager.aroundStartActivity(new MineFeedbackClosure(args).linkClosureAndJoinPoint(4112));
    }

    /**
     * Forwards the accountType and isBindDebitCard values this screen received, under the same
     * extra keys.
     */
    private void openPasswordManager() {
        Intent intent = new Intent();
        intent.setClass(context, PasswordManagerAct.class);
        intent.putExtra("accountType", accountType);
        intent.putExtra("isBindDebitCard", bindDebitCard);
        JoinPoint joinPoint = Factory.makeJP(passwordManagerPointcut, this, this, intent);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, this, intent, joinPoint};
        analyticsManager.aroundStartActivity(new MinePasswordManagerClosure(args).linkClosureAndJoinPoint(4112));
    }

    /**
     * Shows progress before the request; LogoutCallback holds this activity to handle the reply.
     */
    private void logout() {
        ProgressHelper.show(this);
        new LogoutRequest().buildParams().requestResource(context, new LogoutCallback(this));
    }

    /**
     * One static part per startActivity call site, plus one for onCreate. They stay null until the
     * static block below runs, which is why that block must follow these declarations.
     */
    private static JoinPoint.StaticPart borrowRecordPointcut = null;
    private static JoinPoint.StaticPart cardManagerPointcut = null;
    private static JoinPoint.StaticPart helpCenterPointcut = null;
    private static JoinPoint.StaticPart aboutUsPointcut = null;
    private static JoinPoint.StaticPart launchAppPointcut = null;
    private static JoinPoint.StaticPart downloadPagePointcut = null;
    private static JoinPoint.StaticPart loginPointcut = null;
    private static JoinPoint.StaticPart feedbackPointcut = null;
    private static JoinPoint.StaticPart passwordManagerPointcut = null;
    private static JoinPoint.StaticPart onCreatePointcut = null;

    static {
        initJoinPoints();
        tracker = EventTracker.getMineTracker();
    }

    /**
     * Every part except the help-center one describes MineAct.startActivity. The help-center part
     * describes Context.startActivity with parameter arg0, because that call is made on the stored
     * context.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MineAct.java", MineAct.class);
        onCreatePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.MineAct", "android.os.Bundle", "savedInstanceState", "", "void"), 51);
        borrowRecordPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.MineAct", "android.content.Intent", "intent", "", "void"), 102);
        cardManagerPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.MineAct", "android.content.Intent", "intent", "", "void"), 106);
        helpCenterPointcut = factory.makeSJP("method-call", factory.makeMethodSig("401", "startActivity", "android.content.Context", "android.content.Intent", "arg0", "", "void"), 118);
        aboutUsPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.MineAct", "android.content.Intent", "intent", "", "void"), 126);
        launchAppPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.MineAct", "android.content.Intent", "intent", "", "void"), 149);
        downloadPagePointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.MineAct", "android.content.Intent", "intent", "", "void"), 153);
        loginPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.MineAct", "android.content.Intent", "intent", "", "void"), 160);
        feedbackPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.MineAct", "android.content.Intent", "intent", "", "void"), 164);
        passwordManagerPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.MineAct", "android.content.Intent", "intent", "", "void"), 172);
    }

    /**
     * Runs the superclass onCreate first, then sets the title and layout. initViews comes last
     * because it needs the layout's views and the intent extras.
     */
    static final void onCreateBody(MineAct activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setTitleText("我");
        activity.setContentLayout(R.layout.act_mine);
        activity.initViews();
    }

    // The body runs through the analytics aspect's around advice.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Arguments are packed as {this, savedInstanceState, joinPoint}, the order onCreateBody
        // takes them.
        JoinPoint joinPoint = Factory.makeJP(onCreatePointcut, this, this, savedInstanceState);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        analyticsManager.aroundOnCreate(new MineOnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Lets the static onCreateBody reach the superclass onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts the intent on the passed Context, not on the activity; the MineAct parameter is not
     * read.
     */
    static final void startHelpCenterActivity(MineAct mineAct, Context context, Intent intent, JoinPoint joinPoint) {
        context.startActivity(intent);
    }

    /**
     * Like the start methods below, this only calls startActivity on the given activity. Its
     * parameter order mirrors the args array built at its call site.
     */
    static final void startBorrowRecordActivity(MineAct mineAct, MineAct activity, Intent intent, JoinPoint joinPoint) {
        activity.startActivity(intent);
    }

    static final void startCardManagerActivity(MineAct mineAct, MineAct activity, Intent intent, JoinPoint joinPoint) {
        activity.startActivity(intent);
    }

    static final void startAboutUsActivity(MineAct mineAct, MineAct activity, Intent in, JoinPoint joinPoint) {
        activity.startActivity(in);
    }

    /**
     * Serves the launch-intent path of launchLatteApp; startDownloadPageActivity serves its catch
     * branch.
     */
    static final void startLaunchAppActivity(MineAct mineAct, MineAct activity, Intent intent, JoinPoint joinPoint) {
        activity.startActivity(intent);
    }

    static final void startDownloadPageActivity(MineAct mineAct, MineAct activity, Intent downloadIntent, JoinPoint joinPoint) {
        activity.startActivity(downloadIntent);
    }

    /**
     * Starts LoginAct for the login button that shows when no one is logged in.
     */
    static final void startLoginActivity(MineAct mineAct, MineAct activity, Intent intent, JoinPoint joinPoint) {
        activity.startActivity(intent);
    }

    static final void startFeedbackActivity(MineAct mineAct, MineAct activity, Intent intent, JoinPoint joinPoint) {
        activity.startActivity(intent);
    }

    /**
     * The intent carries the accountType and isBindDebitCard extras added in openPasswordManager.
     */
    static final void startPasswordManagerActivity(MineAct mineAct, MineAct activity, Intent intent, JoinPoint joinPoint) {
        activity.startActivity(intent);
    }
}
