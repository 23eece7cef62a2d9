/*
 * Starts a fund purchase from a deep-link URI, whose query parameters fill the fields below.
 * onCreate reads them and then runs validateLoginAndSubmit. That method either sends the user to a
 * login or bind-mobile route and finishes, or POSTs to the purchase-info endpoint while a loading
 * dialog shows. Two EventBus handlers continue the flow: a successful bank-card change or a
 * callback with a payload runs queryFundStatus, which GETs the purchase-check endpoint.
 * progressDialog is shared across these steps, so a follow-up request reuses a spinner that is
 * still showing instead of opening a second one.
 */
package cn.solleza.dmfinance.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.solleza.dmfinance.R;

import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.event.BankCardChangedEvent;
import cn.solleza.projectfoundation.event.ModuleCallbackPayloadEvent;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.manager.UserSession;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class PurchaseFundActionActivity extends BaseActivity {
    /**
     * Shared by validateLoginAndSubmit and queryFundStatus; queryFundStatus replaces it only when
     * it is null or no longer showing.
     */
    LoadingDialog progressDialog;
    ConfirmDialog loadingDialog;

    String accountType = null;
    String fundType = null;
    private String fundName = null;
    String fundCode = null;
    String callbackKey = "";

    boolean isPortfolioPay = false;
    String portfolioCode = null;
    String portfolioAmount = null;
    String portfolioId = null;
    String portfolioPurchaseType = null;
    String favoriteId = "";
    boolean isRequesting = false;
    DialogInterface.OnDismissListener dismissListener = new PurchaseDialogDismissListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_fund_action);
        // With no URI data there are no parameters to act on, so the activity closes at once and
        // never registers with EventBus.
        if (getIntent().getData() != null) {
            EventBus.getDefault().register(this);
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundName = getIntent().getData().getQueryParameter("fundName");
            // The query key is spelled "fundttType"; a URI that uses "fundType" leaves this field
            // null.
            fundType = getIntent().getData().getQueryParameter("fundttType");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            callbackKey = getIntent().getData().getQueryParameter("callbackKey");
            // Absent means false, and Android's Uri also reads the values "false" and "0" as
            // false.
            isPortfolioPay = getIntent().getData().getBooleanQueryParameter("isPortfolioPay", false);
            portfolioCode = getIntent().getData().getQueryParameter("portfolioCode");
            portfolioAmount = getIntent().getData().getQueryParameter("portfolioAmount");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
            portfolioPurchaseType = getIntent().getData().getQueryParameter("portfolioPurchaseType");
            favoriteId = getIntent().getData().getQueryParameter("favoriteId");
            // Runs only after every field is read, because the request body uses accountType and
            // fundCode.
            validateLoginAndSubmit();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BankCardChangedEvent event) {
        // Ignores failed card changes, and skips the status check when fundType is exactly "1"; a
        // null fundType still triggers it.
        if (event.success && !"1".equals(fundType)) {
            queryFundStatus(fundType);
        }
    }

    public void onEvent(ModuleCallbackPayloadEvent event) {
        // A null payload means nothing came back, so the activity closes using slide_stay for both
        // directions, which gives no visible transition.
        isRequesting = false;
        if (event.payload != null) {
            queryFundStatus(fundType);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
        }
    }

    /**
     * Checks run in a fixed order: uid, then mobile, then sessionId. The first empty value picks
     * the redirect, and the activity finishes either way, so only one redirect happens per launch.
     */
    private void validateLoginAndSubmit() {
        if (StringUtils.isEmpty(UserSession.getInstance().getUid())) {
            // 未登录
            Navigator.getInstance().open(PurchaseFundActionActivity.this, "dmlife://login?isGoback=true");
            finish();
        } else if (StringUtils.isEmpty(UserSession.getInstance().getMobile())) {
            // 未绑定手机
            Navigator.getInstance().open(PurchaseFundActionActivity.this, "dmlife://bindMobile?isGoBack=true");
            ToastUtils.show(PurchaseFundActionActivity.this, R.string.bind_mobile_first, 0);
            finish();
        } else if (StringUtils.isEmpty(UserSession.getInstance().getSessionId())) {
            // 未登录
            Navigator.getInstance().open(PurchaseFundActionActivity.this, "dmlife://login?isGoBack=true");
            ToastUtils.show(PurchaseFundActionActivity.this, R.string.login_first, 0);
            finish();
        } else {
            progressDialog = new LoadingDialog(this, R.string.processing, false);
            progressDialog.show();
            Map<String, String> postParams = new HashMap<String, String>();
            // String.valueOf turns a null accountType into the literal text "null" rather than
            // leaving the key out.
            postParams.put("accountType", String.valueOf(accountType));
            postParams.put("sessionId", UserSession.getInstance().getSessionId());
            postParams.put("uid", UserSession.getInstance().getUid());
            postParams.put("token", UserSession.getInstance().getUserToken());
            // fundCode is sent only when non-empty, so a launch without it asks for purchase info
            // without a specific fund.
            if (StringUtils.isNotEmpty(fundCode)) {
                postParams.put("fundCode", fundCode);
            }
            // The map goes out as a JSON string body, and the reply is handled by
            // PurchaseFundInfoCallback, which keeps a reference to this activity.
            HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.PURCHASE_FUND_INFO),
                    new JSONObject(postParams).toString(), new PurchaseFundInfoCallback(this));
        }
    }


    /**
     * The fund type is passed through to the callback, while fundCode comes from the field. The
     * token key here is "userToken", whereas the purchase-info POST uses "token".
     */
    private void queryFundStatus(final String fundttType) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new LoadingDialog(this, R.string.processing, false);
            progressDialog.show();
        }
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("fundCode", this.fundCode);
        postParams.put("sessionId", UserSession.getInstance().getSessionId());
        postParams.put("uid", UserSession.getInstance().getUid());
        postParams.put("userToken", UserSession.getInstance().getUserToken());
        // Common parameters are merged into the same map before the GET; ApiUrls.PURCHASE_CHECK is
        // passed as is, not through ApiUrlBuilder.buildUrl as the POST is.
        ApiUrlBuilder.addCommonParams(this, postParams);
        HttpUtil.httpGet(ApiUrls.PURCHASE_CHECK, postParams, new PurchaseStatusCallback(this, fundttType));
    }


}
