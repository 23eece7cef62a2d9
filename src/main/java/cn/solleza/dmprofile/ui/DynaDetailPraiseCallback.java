package cn.solleza.dmprofile.ui;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.squareup.okhttp.Request;

import commutils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of praising the topic ({praiseStatus, praiseNum}): the button shows it praised, the
 * praise tab's count and list are refreshed. A failure shows the error.
 */
public class DynaDetailPraiseCallback extends CjjHttpCallback<JSONObject> {
    private final DynaDetailActivity activity;

    public DynaDetailPraiseCallback(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        // Undoes the disabling done on click, so the button can be tapped again once the answer is
        // handled.
        activity.imageLayout.setEnabled(true);
    }

    @Override
    public void onResponse(JSONObject data) {
        // Missing fields fall back to the expected result: status 1 (praised), and the old count
        // plus one, e.g. 7 becomes 8.
        activity.topic.setPraiseStatus(data.optInt("praiseStatus", 1));
        activity.praiseCount = data.optInt("praiseNum", activity.praiseCount + 1);
        activity.topic.setPraiseNum(activity.praiseCount);
        activity.praiseImage.setImageResource(R.drawable.ic_home_praised);
        // Runs after praiseCount is set, so the tab shows the new number.
        activity.refreshCounts();
        activity.praiseFragment.refresh();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        ToastUtils.showShort(activity, error == null ? activity.getString(R.string.praise_error) : error.getMessage());
    }
}
