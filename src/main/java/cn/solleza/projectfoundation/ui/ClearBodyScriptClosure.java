package cn.solleza.projectfoundation.ui;

import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven WebView.loadUrl of {@link CjjWebActivity} (clearing the page before a reload): proceeding runs
 * {@link CjjWebActivity#loadClearBodyScript} with the state {activity, webView, url, joinPoint}.
 */
public class ClearBodyScriptClosure extends AroundClosure {

    public ClearBodyScriptClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The casts must follow the state order {activity, webView, url, joinPoint}, or proceeding
        // fails with a ClassCastException. Run always returns null.
        CjjWebActivity.loadClearBodyScript((CjjWebActivity) state[0], (WebView) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
