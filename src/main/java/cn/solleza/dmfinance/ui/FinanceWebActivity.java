/*
 * Shows one fund product's detail page in a WebView and connects that page to native screens.
 * onCreate reads productCode, fundName, accountType, isMoney and showFinanceTips from the
 * launching URI, copies the other query parameters into moduleParams and builds relativeUrl. It
 * then sets the layout, and initViews loads the page with those parameters appended. Two requests
 * then go out for product info and fund detail. The page calls back through the "webInterface"
 * bridge to start a purchase, show an explanation dialog, open the tip mask or report tracking
 * events. Close and cancel events with status "1" finish the activity.
 */
package cn.solleza.dmfinance.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import com.squareup.okhttp.Request;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.data.model.FinanceProductInfo;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.CancelEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.event.ReloadUrlEvent;
import cn.solleza.projectfoundation.model.bean.TipItem;
import cn.solleza.projectfoundation.manager.TipMaskCache;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.CjjWebActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/*
 * 基金产品详情
 */
public class FinanceWebActivity extends CjjWebActivity {

    /**
     * Shown once load progress passes 10 and hidden again when the page finishes.
     */
    ProgressBar loadingProgress;

    View noContentFrame;

    LoadingDialog loadingDialog;

    /**
     * Filled asynchronously by requestProductInfo; the product-info and instruction listeners do
     * nothing while it is still null.
     */
    FinanceProductInfo productInfo;

    String productCode;

    String accountType;

    ImageView leftActionImage;

    private ImageView actionImage;

    /**
     * From the URI's isMoney flag, false when absent; it picks the tip-mask cache key ("1" or "0")
     * and is forwarded to every financeTipMask link.
     */
    private boolean isMoney;

    private String fundName;

    /**
     * Holds the last type the page passed to didTouchPurchaseButton.
     */
    private String selectedFundTtType;

    /**
     * Progress of 10 or less is ignored, so early ticks do not move the bar; for example 5 leaves
     * it untouched, while 40 makes it visible at 40.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress > 10) {
                if (loadingProgress.getVisibility() != View.VISIBLE) {
                    loadingProgress.setVisibility(View.VISIBLE);
                }
                loadingProgress.setProgress(newProgress);
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingProgress.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            noContentFrame.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Must run after onCreate has filled moduleParams and relativeUrl, because it builds and loads
     * the page URL from them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {

        // Both paddings are dp values converted to pixels for this screen; the right side gets
        // twice the left.
        findViewById(R.id.title_text).setPadding(DensityUtils.dip2px(FinanceWebActivity.this, 40),
                0,
                DensityUtils.dip2px(FinanceWebActivity.this, 80),
                0);

        // 不可收藏
        leftActionImage = (ImageView) findViewById(R.id.actionLeftImage);
        leftActionImage.setImageResource(R.drawable.ic_finance_unfavorite);
        leftActionImage.setVisibility(View.VISIBLE);
        leftActionImage.setEnabled(false);

        actionImage = (ImageView) findViewById(R.id.actionImage);
        actionImage.setImageResource(R.drawable.ic_fenxing_no_padding);
        actionImage.setOnClickListener(actionImageClickListener);

        noContentFrame = findViewById(R.id.noContentFrame);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        webView = (WebView) findViewById(R.id.webView);

        // Page JavaScript reaches this activity as window.webInterface; only methods marked
        // @JavascriptInterface are callable from it.
        webView.addJavascriptInterface(this, "webInterface");
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);

        String userAgent = webView.getSettings().getUserAgentString();

        // Appends a marker and the app's versionCode to the stock agent; with versionCode 25 the
        // agent ends in ";latteFinance25".
        String newUserAgent = userAgent + ";latteFinance" + DensityUtils.getPackageInfo(this).versionCode;
        webView.getSettings().setUserAgentString(newUserAgent);

        // The uid goes into the page URL only when the session has one, so a signed-out user loads
        // the page without that key.
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            moduleParams.put("uid", UserSession.getInstance().getUid());
        }
        ApiUrlBuilder.addCommonParams(FinanceWebActivity.this, moduleParams);
        String h5Url = ApiUrlBuilder.appendParams(relativeUrl, moduleParams);
        webView.loadUrl(h5Url);
    }

    private View.OnClickListener actionImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The product code is shared as the contentId.
            Navigator.getInstance().open(FinanceWebActivity.this, "dmlife://h5Share?contentId=" + productCode);
        }
    };

    /**
     * Opens the native product-info screen for the same code and account type and passes this
     * intent's extras along.
     */
    View.OnClickListener productInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (productInfo != null) {
                Navigator.getInstance().open(FinanceWebActivity.this,
                        "dmlife://financeProductInfo?productCode=" + productCode + "&accountType=" + accountType,
                        getIntent().getExtras());
            }
        }
    };

    View.OnClickListener instructionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (productInfo != null) {
                Navigator.getInstance().open(FinanceWebActivity.this, "dmlife://financeTipMask?isMoney=" + isMoney, getIntent().getExtras());
                overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
            }
        }
    };

    /**
     * Sends the session's uid, sessionId and token with accountType and productCode. A successful
     * response is parsed into FinanceProductInfo. On a parse failure or an error response,
     * productInfo keeps its previous value.
     */
    private void requestProductInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance().getUid());
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("accountType", accountType);
        params.put("productCode", productCode);
        params.put("token", UserSession.getInstance().getUserToken());
        ApiUrlBuilder.addCommonParams(FinanceWebActivity.this, params);
        HttpUtil.httpGet(ApiUrls.FINANCE_PRODUCT_INFO, params, new CjjHttpCallback<String>() {
            @Override
            public void onError(Request request, Exception t, ErrorResponse error) {

            }

            @Override
            public void onResponse(String obj) {
                Gson gson = new Gson();

                try {
                    productInfo = gson.fromJson(obj.toString(), FinanceProductInfo.class);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The product code both replaces "{$}" in the URL template and goes out as the fundCode
     * parameter.
     */
    private void loadFundDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("fundCode", productCode);
        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.FUND_DETAIL.replace("{$}", productCode), params, new CjjHttpCallback<String>() {
            @Override
            public void onError(Request request, Exception t, ErrorResponse error) {

            }

            @Override
            public void onResponse(String obj) {

            }
        });
    }

    /**
     * Called from page JavaScript when the purchase button is tapped. It records the fund type,
     * logs a tracking event and opens the purchase screen with the account type, fund code and
     * that type.
     */
    @JavascriptInterface
    public void didTouchPurchaseButton(String fundttType) {
        selectedFundTtType = fundttType;
        ActivityTracker.trackEvent("purchase_button", FinanceWebActivity.this);
        Navigator.getInstance().open(FinanceWebActivity.this, "dmlife://purchaseFund?accountType=" + accountType+ "&fundCode="+ productCode + "&fundttType="+ fundttType);

    }

    /**
     * When the JSON message has an "event" key, its value is logged as a tracking event ID before
     * the base class handles the message. A message that is not valid JSON throws first, so the
     * base handler never receives it.
     */
    @Override
    @JavascriptInterface
    public void onWebMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("event")) {
                String qdasEventId = jsonObject.getString("event");
                ActivityTracker.trackEvent(qdasEventId, FinanceWebActivity.this);
            }

            super.onWebMessage(message);
        } catch (Exception exception) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class
        // runs its onCreate; this activity registers itself on EventBus further down.
        eventBusEnabled = false;
        super.onCreate(savedInstanceState);
        boolean showFinanceTips = false;
        if (getIntent().getData() != null) {
            // The product code feeds the page URL, the share link, both requests and the purchase
            // link.
            productCode = getIntent().getData().getQueryParameter("productCode");
            fundName = getIntent().getData().getQueryParameter("fundName");
            accountType = getIntent().getData().getQueryParameter("accountType");
            isMoney = getIntent().getData().getBooleanQueryParameter("isMoney", false);
            showFinanceTips = getIntent().getData().getBooleanQueryParameter("showFinanceTips", false);

            // The product code replaces "{$}" in the page template.
            relativeUrl = ApiUrls.FINANCE_PRODUCT_PAGE.replace("{$}", productCode);

            // Every query parameter except relativeUrl, compared case-insensitively, is copied
            // into moduleParams and so ends up on the page URL; ?productCode=001&isMoney=true
            // passes both keys through.
            Set<String> keys = getIntent().getData().getQueryParameterNames();
            if (keys != null && !keys.isEmpty()) {
                for (String key : keys) {
                    if ("relativeUrl".equalsIgnoreCase(key)) {

                    } else {
                        moduleParams.put(key, getIntent().getData().getQueryParameter(key));
                    }
                }
            }
        }

        // The fund name from the URI becomes the screen title.
        setContentViewWithTitle(R.layout.activity_finance_web, R.layout.title_finance_action, fundName);
        ActivityTracker.trackActivity(FinanceWebActivity.this);
        initViews();
        requestProductInfo();
        loadFundDetail();
        EventBus.getDefault().register(this);

        // The tip mask opens only when the URI asks for it and the cache has not yet recorded it
        // for this key. It is marked shown right away. With isMoney=true the key is "1": the first
        // visit opens the mask and later visits skip it.
        if (!TipMaskCache.getInstance().isShown(isMoney ? "1" : "0") && showFinanceTips) {
            Navigator.getInstance().open(this, "dmlife://financeTipMask?isMoney=" + isMoney, getIntent().getExtras());
            overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
            TipMaskCache.getInstance().setShown(isMoney ? "1" : "0", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEvent(AccountChangedEvent event) {

    }

    @Override
    public void onEvent(CloseEvent2 closeEvent) {
        // Only status "1" closes the screen; any other status is ignored.
        if ("1".equals(closeEvent.status)) {
            finish();
        }
    }

    @Override
    public void onEvent(CancelEvent cancelEvent) {
        // Only status "1" closes the screen.
        if (cancelEvent.status.equals("1")) {
            finish();
        }
    }

    @Override
    public void onEvent(ReloadUrlEvent event) {
    }

    @Override
    @JavascriptInterface
    public void showExplaination(final String title, final String message) {
        // the page calls this on the bridge's thread; the dialog is made on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ConfirmDialog dialog = new ConfirmDialog(FinanceWebActivity.this, 1);
                dialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
                // The message is rendered as HTML, and the single positive button just dismisses
                // the dialog.
                dialog.setTitleText(title).setMessage(Html.fromHtml(message)).setPositiveButton(R.string.i_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Called from page JavaScript with a JSON array of tip items. An empty string, an empty array
     * or JSON that fails to parse opens nothing. Otherwise the tip mask opens with the items under
     * "recommendDesc".
     */
    @JavascriptInterface
    public void showProductInstruction(String productInstruction) {
        try {
            if (StringUtils.isNotEmpty(productInstruction)) {
                Type type = new TypeToken<List<TipItem>>() {

                }.getType();
                Gson gson = new Gson();
                List recommendHintInfoList = (List) gson.fromJson(productInstruction, type);
                if (recommendHintInfoList != null && !recommendHintInfoList.isEmpty()) {
                    Bundle bundle = new Bundle();
                    // The items are copied into an ArrayList, which is Serializable, so the list
                    // can be put into the bundle.
                    bundle.putSerializable("recommendDesc", new ArrayList<>(recommendHintInfoList));
                    Navigator.getInstance().open(FinanceWebActivity.this, "dmlife://financeTipMask?isMoney=" + isMoney, bundle);
                    overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
                }
            }
        } catch (Exception e) {

        }
    }
}
