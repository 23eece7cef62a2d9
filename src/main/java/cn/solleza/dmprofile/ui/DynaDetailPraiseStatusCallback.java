package cn.solleza.dmprofile.ui;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;

import org.json.JSONObject;

/**
 * Answer of the logged-in user's praise state for the topic ({praiseStatus: 1 = praised}):
 * shows it on the praise button.
 */
public class DynaDetailPraiseStatusCallback extends CjjHttpCallback<JSONObject> {
    private final DynaDetailActivity activity;

    public DynaDetailPraiseStatusCallback(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        // A missing praiseStatus reads as 0, so the button shows not praised.
        int status = data.optInt("praiseStatus");
        // The topic may not be loaded yet. The button still shows the state.
        if (activity.topic != null) {
            activity.topic.setPraiseStatus(status);
        }
        activity.praiseImage.setImageResource(status == 1 ? R.drawable.ic_home_praised : R.drawable.ic_home_praise);
    }
}
