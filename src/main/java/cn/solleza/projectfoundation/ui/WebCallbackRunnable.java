package cn.solleza.projectfoundation.ui;

import cn.solleza.projectfoundation.event.WebCallbackEvent;

/**
 * Hands a closed web page's result to this page's JS (dmlife.onModuleCallbackFromNative(key, json)),
 * on the main thread.
 */
public class WebCallbackRunnable implements Runnable {
    private final CjjWebActivity activity;
    private final WebCallbackEvent event;

    public WebCallbackRunnable(CjjWebActivity activity, WebCallbackEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        if (activity.webView != null && event.callbackKey != null) {
            // Example: key k and json {"a":1} give dmlife.onModuleCallbackFromNative('k',{"a":1}).
            // Empty or null json drops the second argument.
            String payload = event.json == null || event.json.isEmpty() ? "" : "," + event.json;
            // The json is inserted as a script literal.
            activity.webView.loadUrl("javascript:dmlife.onModuleCallbackFromNative('" + event.callbackKey + "'" + payload + ");");
        }
    }
}
