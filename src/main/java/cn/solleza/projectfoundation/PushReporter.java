package cn.solleza.projectfoundation;

import android.content.Context;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.MessageDataCache;

import org.json.JSONObject;

/**
 * Tells the server about push messages: that one arrived or was clicked, and which push alias
 * this device has with a push provider. Both are posted with the common parameters (device id,
 * channel, version, platform) in the query.
 */
public class PushReporter {
    /** A push notification was shown (its JSON has popupTime). */
    public static final int EVENT_ARRIVED = 1;
    /** A push notification was clicked (its JSON has clickTime). */
    public static final int EVENT_CLICKED = 2;

    /** Posts the event JSON to {@link ApiUrls#PUSH_EVENT} with the field "eventType" added. */
    public static void reportEvent(Context context, int eventType, String eventJson) {
        JSONObject body;
        try {
            // A malformed event string is dropped without a request or a log.
            body = new JSONObject(eventJson);
            // Adds eventType, or replaces a field of that name already in the event JSON.
            body.put("eventType", eventType);
        } catch (Exception e) {
            return;
        }
        // The empty callback ignores both the answer and any error.
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(context, ApiUrls.PUSH_EVENT), body.toString(), new CjjHttpCallback<String>() {
        });
    }

    /**
     * Posts {provider, alias} to {@link ApiUrls#PUSH_BIND_ALIAS}; once the server has bound it the
     * alias is kept in MessageDataCache under the provider, so it is not bound twice.
     */
    public static void bindAlias(Context context, final String provider, final String alias) {
        JSONObject body = new JSONObject();
        try {
            body.put("provider", provider);
            // A null alias leaves the field out of the body instead of failing.
            body.put("alias", alias);
        } catch (Exception e) {
            return;
        }
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(context, ApiUrls.PUSH_BIND_ALIAS), body.toString(), new CjjHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Stored only after the server's answer; after a failure nothing is kept.
                MessageDataCache.getInstance().put(provider, alias);
            }
        });
    }
}
