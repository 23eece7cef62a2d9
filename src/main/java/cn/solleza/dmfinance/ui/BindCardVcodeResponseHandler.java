package cn.solleza.dmfinance.ui;

import com.squareup.okhttp.Request;

import org.json.JSONObject;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;

/**
 * Answer to the binding SMS request ({"seqNo", "mobile"}): the seqNo naming the code is kept in
 * the form's extraText for the submit; a failure stops the countdown so the code can be asked again.
 */
public class BindCardVcodeResponseHandler extends CjjHttpCallback<JSONObject> {
    private final BindCardActivity activity;

    public BindCardVcodeResponseHandler(BindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponse(JSONObject data) {
        // optString gives "" when seqNo is missing, so a later submit sends an empty ticket rather
        // than none.
        activity.extraText = data.optString("seqNo");
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Stopping lets the form's rules re-enable the button so the code can be requested again,
        // and the reason is then shown.
        BindCardCountdownHandler.stop(activity);
        ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
    }
}
