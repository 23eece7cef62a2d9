package cn.solleza.dmfinance.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts a trade that needs an SMS code (a purchase, a portfolio payment, a redeem): sends the code
 * for its scene, then opens the code screen, which posts the trade's fields (+ the code) to its URL.
 */
class TradeSmsStarter {

    /** query: the code screen's link parameters; fields: the trade request's fields. Null values are left out. */
    static void start(final Activity activity, String scene, final String url, final Map<String, String> query, final Map<String, String> fields) {
        // Shown until one of the two callbacks below dismisses it.
        final LoadingDialog dialog = new LoadingDialog(activity, R.string.processing, false);
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        // The scene replaces the "{$}" placeholder in the send-code path, so each kind of trade
        // asks for its own code.
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(activity, ApiUrls.SEND_VERIFY_CODE.replace("{$}", scene)), new JSONObject(params).toString(),
                new CjjHttpCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        dialog.dismiss();
                        // The seqNo from the code request ties the code to this trade. It goes
                        // into the link as contextId and into the trade body below.
                        Uri.Builder uri = Uri.parse("dmlife://vcodeVerify").buildUpon()
                                .appendQueryParameter("contextId", data.optString("seqNo"))
                                .appendQueryParameter("mobile", data.optString("mobile"));
                        for (Map.Entry<String, String> e : query.entrySet()) {
                            LinkParams.put(uri, e.getKey(), e.getValue());
                        }
                        // This is a copy, so the caller's fields map is not changed by the removal
                        // and additions below.
                        Map<String, String> body = new HashMap<String, String>(fields);
                        // Drops every entry whose value is null, as the method comment promises.
                        body.values().removeAll(Collections.singleton(null));
                        // Session values are put after the caller's fields, so they replace any
                        // uid, token, sessionId or seqNo the caller passed.
                        body.put("uid", UserSession.getInstance().getUid());
                        body.put("token", UserSession.getInstance().getUserToken());
                        body.put("sessionId", UserSession.getInstance().getSessionId());
                        body.put("seqNo", data.optString("seqNo"));
                        Intent intent = new Intent().setClassName(activity, "cn.solleza.dmfinance.ui.VCodeVerifyActivity");
                        intent.setData(uri.build());
                        // The code screen gets the body as a JSON string and the URL to post it
                        // to. The code itself is added there.
                        intent.putExtra("params", new JSONObject(body).toString());
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onError(Request request, Exception e, ErrorResponse error) {
                        // On failure the dialog is closed too, and the code screen is not opened.
                        dialog.dismiss();
                        ToastUtils.show(activity, error.getMessage());
                    }
                });
    }
}
