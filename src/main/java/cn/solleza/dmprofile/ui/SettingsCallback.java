package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.squareup.okhttp.Request;

import org.json.JSONObject;

/**
 * Answer of the user's settings ({intelliHelper: boolean}): keeps them and shows the switch.
 */
public class SettingsCallback extends CjjHttpCallback<JSONObject> {
    private final SettingActivity activity;

    public SettingsCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        activity.loadingBar.setVisibility(View.GONE);
        activity.intelliHelperToggle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(JSONObject data) {
        // The switch is set while settingsJson is still unset, so its listener does not save it back.
        activity.intelliHelperToggle.setChecked(data.optBoolean("intelliHelper"));
        activity.settingsJson = data;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        activity.showToast(error.getMessage());
    }
}
