package cn.solleza.projectfoundation.ui;

import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven WebView.loadUrl of a title-bar item click (dmlife.onRightBarItemTouched): proceeding runs
 * {@link CjjWebActivity.RightBarItemListener#loadRightBarScript} with the state {listener, webView, url, joinPoint}.
 */
public class RightBarScriptClosure extends AroundClosure {

    public RightBarScriptClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // state[0] is the item listener, not the activity. The casts must follow that order, and
        // run always returns null.
        CjjWebActivity.RightBarItemListener.loadRightBarScript((CjjWebActivity.RightBarItemListener) state[0], (WebView) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
