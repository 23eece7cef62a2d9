package cn.solleza.dmhuanbei.ui;

import android.view.View;

import cn.solleza.foundation.network.CjjHttpCallback;

import org.json.JSONObject;

/**
 * Receives the "mine" page's data: the red dot on the message entry shows while the user has
 * unread messages. A failure leaves the page as it is.
 */
class MineDataCallback extends CjjHttpCallback<JSONObject> {
    final HuanbeiMineFragment fragment;

    MineDataCallback(HuanbeiMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The red dot may not exist. In that case the answer is dropped.
        if (fragment.redDotView == null) {
            return;
        }
        // A missing unreadCount counts as 0 and hides the dot.
        fragment.redDotView.setVisibility(response.optInt("unreadCount", 0) > 0 ? View.VISIBLE : View.GONE);
    }
}
