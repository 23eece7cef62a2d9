package cn.solleza.projectfoundation.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the web page's loading progress in the container's bar and its title in the title bar. */
public class CjjChromeClient extends WebChromeClient {
    private final CjjWebActivity activity;

    public CjjChromeClient(CjjWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (activity.loadingProgress != null) {
            // Progress runs from 0 to 100. The bar hides at 100 and shows again when a new load
            // reports less.
            activity.loadingProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            activity.loadingProgress.setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The page's title replaces any title set before.
        activity.setTitle(title);
    }
}
