/*
 * Screen where the user enters an SMS verification code for a pending order. onCreate reads the
 * order context from the link and the request parameters and action URL from extras, sets up the
 * views and starts a 60-second resend countdown. It also registers with EventBus, which onDestroy
 * undoes. Submit and resend clicks go to listener objects bound to this activity, and getBizCode
 * turns the action URL into a numeric business code. A CloseEvent2 with action "1" finishes the
 * screen.
 */
package cn.solleza.dmfinance.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;

public class VCodeVerifyActivity extends BaseActivity {
    String contextId,mobile, accountType, fundType;
    private String isFastRedeem;
    String monetaryFund;
    String fundCode;
    String fundName;
    Timer countdownTimer;
    LoadingDialog loadingDialog;
    private TextView smsInfoView;
    TextView resendView;
    private TextView submitButton;
    /**
     * Seconds left before resend; each startCountdown resets it to 60.
     */
    int countdownSeconds = 60;
    String portfolioId;
    private String portfolioCode;

    /**
     * extraParams holds the params extra; actionType holds the url extra, which getBizCode
     * compares with the ApiUrls constants.
     */
    String extraParams;
    String actionType;
    String callbackKey = null;

    EditText vcodeInput;

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new CountdownHandler(VCodeVerifyActivity.this);
    private View.OnClickListener submitClickListener = new SubmitClickListener(VCodeVerifyActivity.this);

    private View.OnClickListener resendClickListener = new ResendClickListener(VCodeVerifyActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_vcode_verify,R.layout.title_common,R.string.sms_verify);
        if(getIntent().getData() != null) {
            contextId = getIntent().getData().getQueryParameter("contextId");
            mobile = getIntent().getData().getQueryParameter("mobile");
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundType = getIntent().getData().getQueryParameter("fundttType");
            isFastRedeem = getIntent().getData().getQueryParameter("isFastRedeem");
            monetaryFund = getIntent().getData().getQueryParameter("monetaryFund");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            fundName= getIntent().getData().getQueryParameter("fundName");
            portfolioCode = getIntent().getData().getQueryParameter("portfolioCode");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
            callbackKey = getIntent().getData().getQueryParameter("callbackKey");
        }
        if(getIntent().getExtras() != null) {
            extraParams = getIntent().getStringExtra("params");
            actionType = getIntent().getStringExtra("url");
        }
        ActivityTracker.trackActivity(this);
        initViews();
        // Turns off automatic retry on connection failure for the OkHttp client from OkHttpUtils,
        // so the client does not re-send a dropped request by itself.
        OkHttpUtils.getInstance().getOkHttpClient().setRetryOnConnectionFailure(false);
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        smsInfoView = (TextView) findViewById(R.id.smsInfo);
        // Every "$" in the SMS text is replaced by the mobile number.
        smsInfoView.setText(getString(R.string.vcode_sent_to_mobile).replace("$",mobile));
        resendView = (TextView) findViewById(R.id.vcodeAction);
        resendView.setOnClickListener(resendClickListener);
        submitButton = (TextView)findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);
        vcodeInput = (EditText)findViewById(R.id.vcodeInput);
        startCountdown();
    }
    /**
     * Disables resend, then ticks once at once and every second after. The Timer runs as a daemon
     * and its task runs off the main thread, so each tick only posts an empty message to
     * timerHandler instead of touching views.
     */
    final void startCountdown() {
        resendView.setEnabled(false);
        countdownTimer = new Timer(true);
        countdownSeconds = 60;
        countdownTimer.schedule(new CountdownTask(), 0,1000);
    }
    /**
     * Matches the action URL ignoring case: purchase gives "0", subscription "1", redeem "2", or
     * "3" when isFastRedeem is "1", fixed invest "4", and cancel "5". A null or unknown URL gives
     * "-1".
     */
    final String getBizCode() {
        String bizCode = "-1";
        if(ApiUrls.PURCHASE_URL.equalsIgnoreCase(actionType)) {
            bizCode = "0";
        } else if(ApiUrls.SUBSCRIPTION_URL.equalsIgnoreCase(actionType)) {
            bizCode = "1";
        } else if(ApiUrls.REDEEM_URL.equalsIgnoreCase(actionType)) {
            bizCode = "1".equalsIgnoreCase(isFastRedeem) ? "3" : "2";
        } else if(ApiUrls.FIXED_INVEST_URL.equalsIgnoreCase(actionType)) {
            bizCode = "4";
        } else if(ApiUrls.CANCEL_URL.equalsIgnoreCase(actionType)) {
            bizCode = "5";
        }
        return bizCode;
    }


    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            timerHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * EventBus calls this for each posted CloseEvent2 while the activity is registered; any action
     * other than "1" is ignored.
     */
    public void onEvent(CloseEvent2 event) {
        if("1".equalsIgnoreCase(event.action)) {
            finish();
        }
    }
}
