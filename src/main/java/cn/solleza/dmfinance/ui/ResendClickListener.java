package cn.solleza.dmfinance.ui;

import android.view.View;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;

/**
 * Sends a new SMS code for the pending trade (scene by business code: redeem, cancel or purchase);
 * the new ticket replaces the old one and the countdown starts again.
 */
public class ResendClickListener implements View.OnClickListener {
    private final VCodeVerifyActivity activity;

    public ResendClickListener(VCodeVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String bizCode = activity.getBizCode();
        // bizCode "2" or "3" maps to the redeem scene and "5" to cancel. Anything else, null
        // included, maps to purchase. The scene fills the "{$}" of the send URL.
        String scene = "2".equals(bizCode) || "3".equals(bizCode) ? "redeem" : "5".equals(bizCode) ? "cancel" : "purchase";
        // The dialog is kept on the activity so onAfter can dismiss it.
        activity.loadingDialog = new LoadingDialog(activity, R.string.processing, false);
        activity.loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(activity, ApiUrls.SEND_VERIFY_CODE.replace("{$}", scene)),
                new JSONObject(params).toString(), new CjjHttpCallback<JSONObject>() {
                    @Override
                    public void onAfter(int id) {
                        activity.loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(JSONObject data) {
                        // The new seqNo becomes the contextId sent with the code.
                        activity.contextId = data.optString("seqNo");
                        // The seqNo is also written into extraParams so the trade body matches the
                        // latest code. If extraParams is not valid JSON, it is left unchanged and
                        // the countdown still starts.
                        try {
                            JSONObject body = new JSONObject(activity.extraParams == null ? "{}" : activity.extraParams);
                            body.put("seqNo", activity.contextId);
                            activity.extraParams = body.toString();
                        } catch (Exception ignored) {
                        }
                        activity.startCountdown();
                    }

                    @Override
                    public void onError(Request request, Exception e, ErrorResponse error) {
                        // With no exception message, the toast is empty.
                        ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
                    }
                });
    }
}
