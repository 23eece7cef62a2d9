/*
 * Opens the URL passed in the URL extra in a WebView titled by the TITLE extra, appending the
 * signed-in user's id as a p_u query parameter, and shows a loading tip while each page loads;
 * without a URL the activity closes at once. Back presses step through the WebView history before
 * leaving the screen.
 */
package com.beldevel.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.data.UserSession;

public class CommonWebViewAct extends BaseActivity2 {

	private WebView webView;
	TextView loadingTip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageId="H5";
		pageName="H5";
		String h5Url=getIntent().getStringExtra("URL");
		String title=getIntent().getStringExtra("TITLE");
		setTitle(title);
		setContentLayout(R.layout.act_common_webview);

		webView=(WebView)findViewById(R.id.common_webview);
        loadingTip=(TextView)findViewById(R.id.loading_tip);
		loadingTip.setVisibility(View.VISIBLE);

		if(h5Url!=null){

			// Example: a URL U with user id 42 loads U?p_u=42; with no user id, U is loaded as
			// given.
			webView.loadUrl(h5Url+(TextUtils.isEmpty(UserSession.getInstance().getUserId())?"":"?p_u="+UserSession.getInstance().getUserId()));

			webView.setBackgroundColor(0);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setAppCacheEnabled(false);
			System.out.println(webView.getSettings().getUserAgentString());
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// For the credit-card-repayment title the history is wiped after each page, so
					// back leaves the activity instead of returning to an earlier page.
					if(title.equals("信用卡还款")){
						view.clearHistory();
					}
					loadingTip.setVisibility(View.GONE);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					loadingTip.setVisibility(View.VISIBLE);
				}
			});
		}else{
		    finish();
		}


	}

	@Override
	public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else {
             super.onBackPressed();
        }
	}
}
