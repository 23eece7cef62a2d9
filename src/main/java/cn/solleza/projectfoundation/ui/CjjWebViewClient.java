package cn.solleza.projectfoundation.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.solleza.projectfoundation.Navigator;

/**
 * Keeps the web container's pages in the WebView, opens dmlife:// links as app screens, and shows
 * the no-content frame when a page fails to load.
 */
public class CjjWebViewClient extends WebViewClient {
    private final CjjWebActivity activity;

    public CjjWebViewClient(CjjWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("dmlife://")) {
            Navigator.getInstance().open(activity, url);
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hides the bar even when progress never reported 100.
        if (activity.loadingProgress != null) {
            activity.loadingProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only shown when the activity's layout provides the frame.
        if (activity.noContentFrame != null) {
            activity.noContentFrame.setVisibility(View.VISIBLE);
        }
    }
}
