package cn.solleza.dmprofile.ui;

import android.widget.CompoundButton;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On the settings page: saves the "intelligent association" switch in the user's settings on the
 * server (logged-in users only); a failed save turns the switch back.
 */
public class IntelliHelperCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingActivity activity;

    public IntelliHelperCheckedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // With no settings loaded, nothing is sent and the switch keeps its new state.
        if (activity.settingsJson == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("uid", UserSession.getInstance().getUid());
            body.put("sessionId", UserSession.getInstance().getSessionId());
            body.put("intelliHelper", isChecked);
        } catch (JSONException e) {
            // The keys are literals, so put cannot fail here. The wrap only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(activity, ApiUrls.USER_SETTINGS), body.toString(), new CjjHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                // The server's answer replaces the kept settings.
                activity.settingsJson = data;
            }

            @Override
            public void onError(Request request, Exception e, ErrorResponse error) {
                // Detached while the switch is flipped back. Otherwise setChecked would call this
                // method and send the reverted value.
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!isChecked);
                buttonView.setOnCheckedChangeListener(IntelliHelperCheckedListener.this);
                activity.showToast(error.getMessage());
            }
        });
    }
}
