/*
 * Shows a web page in the app. Callers pass the address and title as intent extras under the URL
 * and TITLE keys. With an address, the page loads with JavaScript, a wide viewport, zoom controls
 * and no caching; without one, the screen finishes at once.
 */
package com.beldevel.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.beldevel.R;

public class CommonWebViewAct extends BaseAct4BalaceTransfer{

    public static final String URL = "URL";
    public static final String TITLE = "TITLE";

    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the caller set no URL extra, which leads to the finish
        // branch.
        String url = getIntent().getStringExtra(URL);
        String title = getIntent().getStringExtra(TITLE);
        mContext = this;
        setTopTitle(title);
        loadViewContent(R.layout.act_common_webview);
        mWebview = (WebView)findViewById(R.id.common_webview);
        if(url!=null)
        {
            mWebview.loadUrl(url);
            mWebview.getSettings().setJavaScriptEnabled(true); //支持js
            mWebview.getSettings().setLoadWithOverviewMode(true);
            mWebview.getSettings().setUseWideViewPort(true);
            mWebview.getSettings().setBuiltInZoomControls(true);
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebview.getSettings().setAppCacheEnabled(false);
            // Prints the WebView's user agent string to standard output.
            System.out.println(mWebview.getSettings().getUserAgentString());
            // Navigation callbacks go to CommonWebViewClient, which is given this activity.
            mWebview.setWebViewClient(new CommonWebViewClient(this));
        }else{
            finish();
        }
    }
}
