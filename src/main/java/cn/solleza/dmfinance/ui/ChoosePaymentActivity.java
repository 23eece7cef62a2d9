/*
 * Shows the payment methods for a fund, taken from a PaymentGroup passed in the payments extra or,
 * when none is passed, requested from the server behind a loading dialog. renderPaymentList builds
 * one row per method: status "1" rows are enabled, and other rows are dimmed and disabled. Codes
 * "01" and "02" open the bankCardPay or livePay screen through Navigator, forwarding the query
 * parameters this screen received. The screen closes itself on a CloseEvent2 or CancelEvent whose
 * status is "1".
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.data.model.PaymentGroup;
import cn.solleza.projectfoundation.data.model.PaymentMethod;
import cn.solleza.projectfoundation.event.CancelEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

public class ChoosePaymentActivity extends BaseActivity {
    PaymentGroup paymentGroup;
    LoadingDialog loadingDialog;
    private String accountType;
    private String fundttType;
    private String fundCode;
    private String callbackKey;

    /**
     * The parameters are posted as a JSON string body, and ChoosePaymentResponseHandler receives
     * this activity to handle the reply.
     */
    private void requestPayments() {
        Map<String, String> params = new HashMap<>();
        params.put("accountType", accountType);
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        params.put("fundCode", fundCode);

        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.PAYMENT_LIST),
                new JSONObject(params).toString(), new ChoosePaymentResponseHandler(this));
    }

    /**
     * The method clears and rebuilds the list on every call and also resets the title bar, so it
     * can run again once paymentGroup is set. A null or empty group leaves the list empty.
     */
    final void renderPaymentList() {
        ((TextView) findViewById(R.id.title_text)).setText(R.string.choose_payment);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);

        LinearLayout paymentLayout = (LinearLayout) findViewById(R.id.paymentList);
        paymentLayout.removeAllViews();

        if (paymentGroup != null && paymentGroup.getPayments() != null && !paymentGroup.getPayments().isEmpty()) {
            for (PaymentMethod paymentMethod : paymentGroup.getPayments()) {
                View paymentMethodView = LayoutInflater.from(this).inflate(R.layout
                        .listitem_payment, paymentLayout, false);
                TextView titleView = (TextView) paymentMethodView.findViewById(R.id.paymentTitle);
                titleView.setText(paymentMethod.getTitle());
                TextView descView = (TextView) paymentMethodView.findViewById(R.id.paymentDescription);
                // StringUtils.isEmpty is true for both null and "", and either hides the
                // description line.
                if (StringUtils.isEmpty(paymentMethod.getDescription())) {
                    descView.setVisibility(View.GONE);
                } else {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(paymentMethod.getDescription());
                }

                // Only status "1" counts as available. Any other value, including null, produces a
                // dimmed, disabled row.
                if ("1".equals(paymentMethod.getStatus())) {
                    titleView.setTextColor(getResources().getColor(R.color.app_black));
                    paymentMethodView.setEnabled(true);
                } else {
                    titleView.setTextColor(getResources().getColor(R.color.app_alpha_black));
                    descView.setTextColor(getResources().getColor(R.color.app_alpha_black));
                    // A disabled view ignores taps, so a dimmed row does nothing even though it
                    // may still receive a click listener below.
                    paymentMethodView.setEnabled(false);
                }

                // Rows whose code is neither "01" nor "02" get no click listener.
                if ("01".equals(paymentMethod.getCode())) {
                    paymentMethodView.setOnClickListener(new PaymentClickListener("bankCardPay",
                            paymentMethod.getTitle()));
                } else if ("02".equals(paymentMethod.getCode())) {
                    paymentMethodView.setOnClickListener(new PaymentClickListener("livePay",
                            paymentMethod.getTitle()));
                }

                paymentLayout.addView(paymentMethodView);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_choose_payment, R.layout.title_common, "");

        if (getIntent().getData() != null) {
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundttType = getIntent().getData().getQueryParameter("fundttType");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            callbackKey = getIntent().getData().getQueryParameter("callbackKey");
        }

        if (getIntent().getExtras() != null) {
            paymentGroup = (PaymentGroup) getIntent().getExtras().get("payments");
        }

        ActivityTracker.trackActivity(this);

        // request payments
        if (paymentGroup == null) {
            // show loading
            loadingDialog = new LoadingDialog(this, R.string.loading, true);
            loadingDialog.show();

            requestPayments();
        }

        // The list is rendered right away even while a request is in flight. With no group yet it
        // stays empty until it is rendered again.
        renderPaymentList();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CloseEvent2 event) {
        // Any status other than "1" leaves this screen open.
        if (event.status.equals("1")) {
            ChoosePaymentActivity.this.finish();
        }
    }

    public void onEvent(CancelEvent event) {
        if (event.status.equals("1")) {
            ChoosePaymentActivity.this.finish();
        }
    }

    private class PaymentClickListener implements View.OnClickListener {
        private String scheme;
        private String title;

        public PaymentClickListener(String scheme, String title) {
            this.scheme = scheme;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            // Values are concatenated as they are, so a null field appears as the text "null" in
            // the opened URI.
            Navigator.getInstance().open(ChoosePaymentActivity.this, "dmlife://" + scheme + "" +
                    "?accountType=" + accountType + "&fundttType=" + fundttType + "&title=" +
                    title + "&fundCode=" + fundCode + "&callbackKey=" + callbackKey);
        }
    }
}
