package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.HomeAdapter;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.data.NoItemConfig;
import cn.solleza.projectfoundation.model.home.UserHomeInfo;
import cn.solleza.projectfoundation.model.item.Topic;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import java.util.List;

/**
 * Answer of a homepage page: the header (nick, signature, avatar, follow and fan counts, new-fans
 * dot; the follow button and its state only on another user's page) and the page's topics, or the
 * empty tip when the feed has none. A failure shows the no-homepage view.
 */
public class UserHomeDataCallback extends CjjHttpCallback<JSONObject> {
    private final UserActivity activity;

    public UserHomeDataCallback(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        activity.loadingDialog.dismiss();
        activity.pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onResponse(JSONObject data) {
        JSONObject userJson = data.optJSONObject("user");
        if (userJson != null) {
            activity.user = new Gson().fromJson(userJson.toString(), UserHomeInfo.class);
        }
        UserHomeInfo user = activity.user;
        activity.titleText.setText(user.getNickName());
        activity.descriptionText.setText(user.getSignature());
        if (StringUtils.isNotEmpty(user.getAvatar())) {
            activity.avatarImage.setImageUrl(user.getAvatar());
        } else {
            activity.avatarImage.setImageResource(R.drawable.ic_avatar);
        }
        if (StringUtils.isNotEmpty(user.getHeaderImage())) {
            activity.headerColumnImage.setImageUrl(user.getHeaderImage());
        }
        activity.attentionNumText.setText(String.valueOf(user.getFollowCount()));
        activity.fansNumText.setText(String.valueOf(user.getFanCount()));
        activity.redCircleView.setVisibility(user.isHasNewFans() ? View.VISIBLE : View.GONE);
        boolean mine = activity.homepageUid != null && activity.homepageUid.equals(UserSession.getInstance().getUid());
        activity.attentionOperateLayout.setVisibility(mine || activity.homepageUid == null ? View.GONE : View.VISIBLE);
        if (!mine && activity.homepageUid != null && activity.pageNo == 1) {
            UserActivity.setAttentionState(activity, user.getFollowStatus());
            if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
                activity.requestFollowState();
            }
        }

        List<Topic> page = HomeAdapter.getHomePageUpdates(data, false);
        if (activity.pageNo == 1) {
            activity.items.clear();
        }
        activity.items.addAll(page);
        activity.homeAdapter.notifyDataSetChanged();
        activity.pullToRefreshListView.setVisibility(View.VISIBLE);
        activity.noHomeView.setVisibility(View.GONE);
        if (activity.items.isEmpty()) {
            activity.noContentLayout.setVisibility(View.VISIBLE);
            NoItemConfig config = activity.getNoItemConfig();
            activity.homeNoContentText.setText(config == null ? activity.getString(R.string.no_topics) : config.getText());
        } else {
            activity.noContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (activity.pageNo > 1) {
            activity.pageNo--;
        }
        if (activity.items.isEmpty()) {
            activity.noHomeView.setVisibility(View.VISIBLE);
        }
        activity.showToast(error == null ? e.getMessage() : error.getMessage());
    }
}
