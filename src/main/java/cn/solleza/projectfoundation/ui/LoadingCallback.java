package cn.solleza.projectfoundation.ui;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.event.ModuleCallbackPayloadEvent;
import de.greenrobot.event.EventBus;

/**
 * Answer to the share-reward request of a web page's activity: closes the loading dialog and hands
 * the server's answer to the page that asked for the share (under its callbackKey).
 */
public class LoadingCallback extends CjjHttpCallback<String> {
    private final CjjWebActivity activity;

    public LoadingCallback(CjjWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        // Dismisses only a dialog that is showing, so it does nothing when none was opened.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponse(String response) {
        // Without a callbackKey no page waits for the answer, so nothing is posted.
        if (activity.callbackKey != null) {
            Object payload;
            try {
                // JSON becomes maps, lists or primitives. When parsing throws, the raw text is
                // posted instead.
                payload = new Gson().fromJson(response, Object.class);
            } catch (Exception e) {
                payload = response;
            }
            EventBus.getDefault().post(new ModuleCallbackPayloadEvent(activity.callbackKey, payload));
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // The toast is empty when there is no message.
        activity.showToast(e == null || e.getMessage() == null ? "" : e.getMessage());
    }
}
