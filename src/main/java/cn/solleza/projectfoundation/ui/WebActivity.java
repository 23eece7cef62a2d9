package cn.solleza.projectfoundation.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.commons.lang3.StringUtils;

import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.config.ServerConfig;

/**
 * A plain web page screen: shows the page of the link's "url" parameter (a path is taken on the
 * server) under the title of its "title" parameter. Subclasses set up the WebView in
 * configureWebView(), which runs before the page loads.
 */
public class WebActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = null;
        String title = null;
        // Without intent data nothing loads and the title stays empty.
        if (getIntent().getData() != null) {
            url = getIntent().getData().getQueryParameter("url");
            title = getIntent().getData().getQueryParameter("title");
        }
        setContentViewWithTitle(R.layout.activity_web, R.layout.title_common, title == null ? "" : title);
        webView = (WebView) findViewById(R.id.webView);
        // Runs before loadUrl so that subclass settings apply to the first load.
        configureWebView();
        if (StringUtils.isNotEmpty(url)) {
            // A case-insensitive "http" prefix, which also covers https, is loaded as is. Anything
            // else, e.g. "/pages/a.html", goes through ServerConfig.
            webView.loadUrl(StringUtils.startsWithIgnoreCase(url, "http") ? url : ServerConfig.getInstance().getUrl(url));
        }
    }

    /** Keeps the pages in this WebView and lets them store data. */
    protected void configureWebView() {
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }
}
