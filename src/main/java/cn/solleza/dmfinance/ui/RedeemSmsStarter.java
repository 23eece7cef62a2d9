package cn.solleza.dmfinance.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts a redeem: sends an SMS code for it ("redeem" scene), then opens the code screen, which
 * posts the redeem (params + code) to {@link ApiUrls#REDEEM_URL}.
 */
class RedeemSmsStarter {

    /** query: the code screen's link parameters (fund, account, fast redeem, portfolio); redeem: the redeem request's fields. */
    static void start(final Activity activity, final Map<String, String> query, final Map<String, String> redeem) {
        final LoadingDialog dialog = new LoadingDialog(activity, R.string.processing, false);
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(activity, ApiUrls.SEND_VERIFY_CODE.replace("{$}", "redeem")), new JSONObject(params).toString(),
                new CjjHttpCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        dialog.dismiss();
                        Uri.Builder uri = Uri.parse("dmlife://vcodeVerify").buildUpon()
                                .appendQueryParameter("contextId", data.optString("seqNo"))
                                .appendQueryParameter("mobile", data.optString("mobile"));
                        for (Map.Entry<String, String> e : query.entrySet()) {
                            if (e.getValue() != null) uri.appendQueryParameter(e.getKey(), e.getValue());
                        }
                        Map<String, String> body = new HashMap<String, String>(redeem);
                        body.put("uid", UserSession.getInstance().getUid());
                        body.put("token", UserSession.getInstance().getUserToken());
                        body.put("sessionId", UserSession.getInstance().getSessionId());
                        body.put("seqNo", data.optString("seqNo"));
                        Intent intent = new Intent().setClassName(activity, "cn.solleza.dmfinance.ui.VCodeVerifyActivity");
                        intent.setData(uri.build());
                        intent.putExtra("params", new JSONObject(body).toString());
                        intent.putExtra("url", ApiUrls.REDEEM_URL);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onError(Request request, Exception e, ErrorResponse error) {
                        dialog.dismiss();
                        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
