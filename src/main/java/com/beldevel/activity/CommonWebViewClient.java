/*
 * Routes links tapped in the activity's WebView: mailto links go out as an ACTION_VIEW intent, tel
 * links go to the dialer, and anything else loads in the same WebView.
 */
package com.beldevel.activity;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

class CommonWebViewClient extends WebViewClient {

    final CommonWebViewAct activity;

    CommonWebViewClient(CommonWebViewAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL is lowercased before the scheme check, so "MAILTO:" matches as well.
        if (url.toLowerCase(Locale.getDefault()).startsWith(MailTo.MAILTO_SCHEME)) {
            Intent email = new Intent(Intent.ACTION_VIEW);
            email.setData(Uri.parse(url));
            activity.startActivity(email);
        } else if (url.toLowerCase(Locale.getDefault()).startsWith(WebView.SCHEME_TEL)) {
            String mUrl = url.replace("//", "");
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(mUrl));
            activity.startActivity(dialIntent);
        } else {
            view.loadUrl(url);
        }
        // Returning true tells WebView the URL was handled here; for ordinary links the loadUrl
        // call above does the navigation.
        return true;
    }
}
