package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import cn.solleza.projectfoundation.Navigator;

/**
 * The third-party finance page's client: opens dmlife:// links as app screens and, when a page
 * of the same origin as the first loaded page has loaded, fills its form fields named userName,
 * userIdNumber, bankCardNumber and bankName with the values the screen was opened with.
 */
public class FinanceWebViewClient extends WebViewClient {
    private final FinanceProxyWebActivity activity;
    private String origin;

    public FinanceWebViewClient(FinanceProxyWebActivity activity) {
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
        String pageOrigin = originOf(url);
        // The first page that finishes fixes the origin. After that, only pages of that origin get
        // the user's values written into them.
        if (origin == null) {
            origin = pageOrigin;
        }
        // A page with no scheme or host never gets filled.
        if (pageOrigin == null || !pageOrigin.equals(origin)) {
            return;
        }
        view.loadUrl("javascript:(function(){"
                + fill("userName", activity.userName)
                + fill("userIdNumber", activity.userIdNumber)
                + fill("bankCardNumber", activity.bankCardNumber)
                + fill("bankName", activity.bankName)
                + "})()");
    }

    /** The scheme, host and port of the address, or null if it has none. */
    private static String originOf(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return uri.getScheme().toLowerCase() + "://" + uri.getHost().toLowerCase() + ":" + uri.getPort();
    }

    /** A script line setting the fields of that name to the value (none if there is no value). */
    private static String fill(String name, String value) {
        if (value == null) {
            return "";
        }
        // JSONObject.quote turns the name and the value into quoted, escaped JS string literals,
        // so a quote inside a value cannot end the string.
        return "Array.prototype.forEach.call(document.getElementsByName(" + JSONObject.quote(name)
                + "),function(e){e.value=" + JSONObject.quote(value) + ";});";
    }
}
