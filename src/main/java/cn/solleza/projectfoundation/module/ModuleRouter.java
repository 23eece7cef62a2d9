package cn.solleza.projectfoundation.module;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;

import cn.solleza.projectfoundation.Navigator;

/**
 * Runs the named events a web page sends through the JS bridge (onWebMessage, back-button
 * handlers): "se_openModule" opens the native module {"url": host, "params": {...}} as
 * dmlife://host?params; "se_closePage" closes the page.
 */
public class ModuleRouter {
    private static final ModuleRouter instance = new ModuleRouter();
    private static final String OPEN_MODULE = "se_openModule";
    private static final String CLOSE_PAGE = "se_closePage";

    public static ModuleRouter getInstance() {
        return instance;
    }

    /** Called as a web page starts; the events are built in, so there is nothing to load. */
    public void prepare() {
    }

    public boolean supportsEvent(String event, Activity activity, JSONObject params) {
        // se_openModule needs a params object with a "url" key; se_closePage needs no params.
        // Event names match regardless of case.
        return OPEN_MODULE.equalsIgnoreCase(event) ? params != null && params.has("url") : CLOSE_PAGE.equalsIgnoreCase(event);
    }

    public void handleEvent(String event, Activity activity, JSONObject params) {
        // Checked again here, so an unsupported or malformed event is ignored rather than failing
        // on null params.
        if (!supportsEvent(event, activity, params)) {
            return;
        }
        if (CLOSE_PAGE.equalsIgnoreCase(event)) {
            activity.finish();
            return;
        }
        Uri.Builder link = new Uri.Builder().scheme("dmlife").authority(params.optString("url"));
        JSONObject query = params.optJSONObject("params");
        if (query != null) {
            Iterator<String> keys = query.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns each value into a string, so a nested object becomes its JSON
                // text; appendQueryParameter encodes it.
                link.appendQueryParameter(key, query.optString(key));
            }
        }
        // Added after the params, so a params entry with the same name is kept too and comes
        // first.
        if (params.has("callbackKey")) {
            link.appendQueryParameter("callbackKey", params.optString("callbackKey"));
        }
        // Accepts true or the string "true". The flag is set before the page opens, so the flow is
        // already marked when that page starts.
        if (params.optBoolean("inFlow", false)) {
            FlowState.getInstance().setInFlow(true);
            link.appendQueryParameter("inFlow", "true");
        }
        Navigator.getInstance().open(activity, link.build().toString());
    }
}
