package cn.solleza.projectfoundation.ui;

import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven WebView.loadUrl of {@link CjjWebActivity} (the page itself): proceeding runs
 * {@link CjjWebActivity#loadPageUrl} with the state {activity, webView, url, joinPoint}.
 */
public class LoadPageClosure extends AroundClosure {

    public LoadPageClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The casts must follow the state order {activity, webView, url, joinPoint}, or a
        // ClassCastException follows. Run always returns null.
        CjjWebActivity.loadPageUrl((CjjWebActivity) state[0], (WebView) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
