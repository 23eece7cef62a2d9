/*
 * Web page activity that turns on JavaScript, installs FinanceWebViewClient, and stores four user
 * and bank values read from the query string of the launch URI.
 */
package cn.solleza.dmfinance.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebViewClient;

import cn.solleza.projectfoundation.ui.WebActivity;

/**
 * 理财第三方web页
 */
public class FinanceProxyWebActivity extends WebActivity {

    /**
     * Constructed with this activity when the instance is created, before onCreate fills the
     * fields below.
     */
    private WebViewClient webViewClient = new FinanceWebViewClient(this);

    /**
     * Each of these stays null when the intent has no data URI or the named parameter is absent.
     */
    String userName;
    String userIdNumber;
    String bankCardNumber;
    String bankName;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void configureWebView() {
        // The super call runs first, so the JavaScript setting and the client set here replace any
        // it applied.
        super.configureWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getIntent().getData() != null) {
            userName = this.getIntent().getData().getQueryParameter("userName");
            userIdNumber = this.getIntent().getData().getQueryParameter("userIdNumber");
            bankCardNumber = this.getIntent().getData().getQueryParameter("bankCardNumber");
            bankName = this.getIntent().getData().getQueryParameter("bankName");
        }
    }
}
