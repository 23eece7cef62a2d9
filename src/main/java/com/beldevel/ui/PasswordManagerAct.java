/*
 * Password management screen with two entries: one to reset the login password and one to edit the
 * trade password. onCreate passes a closure to AnalyticsManager, and the setup lives in the static
 * onCreateBody. That setup reads accountType and isBindDebitCard from the launching intent, starts
 * a CreditStatusResponse request behind a progress indicator, and then binds the two row layouts.
 * Tapping a row opens ResetPasswordAct, passing the user's mobile, or TradePwdEditAct. Each launch
 * is wrapped in an AnalyticsManager closure with its own static join point.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.data.net.bean.CreditStatusResponse;
import com.beldevel.data.UserManager;
import cn.solleza.foundation.network.CjjHttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Secured(required = true)
public class PasswordManagerAct extends BaseAct {

    RelativeLayout loginLayout;
    RelativeLayout tradeLayout;

    /**
     * Copied from the intent in onCreateBody. accountType stays null when the extra is missing,
     * and isBindDebitCard falls back to false.
     */
    String accountType;
    boolean isBindDebitCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands the activity, the bundle and a join point to AnalyticsManager. The screen is built
        // in onCreateBody.
        AnalyticsManager.aspectOf().aroundOnCreate(new PasswordManagerOnCreateClosure(new Object[]{this, savedInstanceState, Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState)}).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static final void onCreateBody(PasswordManagerAct act, Bundle savedInstanceState, JoinPoint joinPoint) {
        // super.onCreate has to run first, through superOnCreate, because a static method cannot
        // call super directly.
        act.superOnCreate(savedInstanceState);
        //设置标题和对应的布局
        act.setTitleText("密码管理");
        act.setContentLayout(R.layout.act_my_password);

        act.accountType = act.getIntent().getStringExtra("accountType");
        act.isBindDebitCard = act.getIntent().getBooleanExtra("isBindDebitCard", false);

        // The status request is sent before initViews binds the two rows.
        act.loadUserInfo();
        act.initViews();
    }

    /**
     * Starts the intent on that. The act and joinPoint parameters are not used in the body.
     */
    static final void launchResetPasswordFromAct(PasswordManagerAct act, PasswordManagerAct that, Intent intent, JoinPoint joinPoint) {
        that.startActivity(intent);
    }

    private void initViews() {
        loginLayout = (RelativeLayout) this.findViewById(R.id.my_login_layout);
        loginLayout.setOnClickListener(this);
        tradeLayout = (RelativeLayout) this.findViewById(R.id.my_trade_layout);
        tradeLayout.setOnClickListener(this);

    }

    private void loadUserInfo() {
        ProgressHelper.showProgress(this);
        // userInfoCallback is an instance field initialized when the object is constructed, so it
        // is non-null here even though it is declared further down.
        new CreditStatusResponse().buildParams(context).requestResource(context, userInfoCallback);
    }

    private CjjHttpCallback<CreditStatusResponse> userInfoCallback = new PasswordManagerUserInfoCallback(this);

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.my_login_layout) {
            Intent intent = new Intent(this, ResetPasswordAct.class);
            // The extra key is spelled moboleNum, and the receiving screen must read that exact
            // key.
            intent.putExtra("moboleNum", UserManager.getInstance().getMobile());
            AnalyticsManager.aspectOf().aroundStartActivity(new PasswordManagerResetPasswordClosure(new Object[]{this, this, intent, Factory.makeJP(openResetPasswordJoinPoint, this, this, intent)}).linkClosureAndJoinPoint(4112));
        } else if (id == R.id.my_trade_layout) {
            Intent intent = new Intent(this, TradePwdEditAct.class);
            AnalyticsManager.aspectOf().aroundStartActivity(new PasswordManagerTradePwdClosure(new Object[]{this, this, intent, Factory.makeJP(openTradePwdJoinPoint, this, this, intent)}).linkClosureAndJoinPoint(4112));
        }
    }

    private static JoinPoint.StaticPart openResetPasswordJoinPoint = null;

    static final void launchTradeFromAct(PasswordManagerAct act, PasswordManagerAct that, Intent intent, JoinPoint joinPoint) {
        that.startActivity(intent);
    }

    private static JoinPoint.StaticPart openTradePwdJoinPoint = null;

    /**
     * Builds the static parts for the onCreate execution and the two startActivity call sites,
     * using the class name and signature strings.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PasswordManagerAct.java", PasswordManagerAct.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.PasswordManagerAct", "android.os.Bundle", "savedInstanceState", "", "void"), 35);
        openResetPasswordJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.PasswordManagerAct", "android.content.Intent", "intent", "", "void"), 94);
        openTradePwdJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.PasswordManagerAct", "android.content.Intent", "intent", "", "void"), 97);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static  {
        // Runs after the StaticPart fields' = null initializers, because static initializers run
        // in textual order. Placing it earlier would leave the join points null.
        initJoinPoints();
    }
}
