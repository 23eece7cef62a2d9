package cn.solleza.dmprofile.model;

import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocks of the profile tab: the user header; a grid of the user's own pages (homepage,
 * friends' updates, favourites, bank cards); the list of message centre (unread count from the
 * last "me data" answer), FAQ, feedback and settings; and the entries of the last "profile ads"
 * answer. The two answers are kept in {@link MessageDataCache} under {@link #KEY_ME_DATA} and
 * {@link #KEY_ADS}.
 */
public class ProfileGroupSource {
    public static final String KEY_ME_DATA = "profile_me_data";
    public static final String KEY_ADS = "profile_ads";

    public List<ProfileGroup> getGroups() {
        List<ProfileGroup> groups = new ArrayList<>();
        // The user header always comes first, with no gap above it.
        groups.add(new ProfileGroup("login", false));

        ProfileGroup grid = new ProfileGroup("grid", true);
        // The uid is read when the groups are built, so groups built before login do not pick up a
        // later uid.
        grid.getItems().add(new ProfileItem("我的主页", "ic_profile_homepage",
                "dmlife://user?uid=" + UserSession.getInstance().getUid(), null, true));
        grid.getItems().add(new ProfileItem("朋友圈动态", "ic_profile_friends", "dmlife://friendUpdates", null, true));
        grid.getItems().add(new ProfileItem("我的收藏", "ic_profile_favorite", "dmlife://favorite", null, true));
        // Unlike the other cells, bank cards need no logged-in user.
        grid.getItems().add(new ProfileItem("我的银行卡", "ic_profile_bankcard", "dmlife://myBankCard", null, false));
        groups.add(grid);

        ProfileGroup list = new ProfileGroup("list", true);
        // With a null link, this entry is reached through its screen class name.
        ProfileItem messages = new ProfileItem("消息中心", "ic_profile_message", null,
                "cn.solleza.dmprofile.ui.MessageCenterActivity", false);
        // optInt gives 0 when the cache is empty, unparsable or lacks the key, so the dot then
        // stays hidden.
        int unread = readJson(KEY_ME_DATA).optInt("unreadMessages");
        messages.setRedDot(unread > 0);
        // With 3 unread the description is "3"; with none it is "" rather than null.
        messages.setDescription(unread > 0 ? String.valueOf(unread) : "");
        list.getItems().add(messages);
        list.getItems().add(new ProfileItem("常见问题", "ic_profile_faq", null,
                "cn.solleza.dmprofile.ui.CommonQuestionActivity", false));
        list.getItems().add(new ProfileItem("意见反馈", "ic_profile_feedback", null,
                "cn.solleza.dmprofile.ui.FeedbackActivity", false));
        list.getItems().add(new ProfileItem("设置", "ic_profile_setting", null,
                "cn.solleza.dmprofile.ui.SettingActivity", false));
        groups.add(list);

        JSONArray ads = readJson(KEY_ADS).optJSONArray("ads");
        // The ads block is added only when the cached answer holds a non-empty "ads" array.
        if (ads != null && ads.length() > 0) {
            ProfileGroup adGroup = new ProfileGroup("list", true);
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.optJSONObject(i);
                // Entries that are not JSON objects are skipped. Missing keys become "" through
                // optString.
                if (ad != null) {
                    adGroup.getItems().add(new ProfileItem(ad.optString("title"), ad.optString("iconName"),
                            ad.optString("link"), null, false));
                }
            }
            groups.add(adGroup);
        }
        return groups;
    }

    private static JSONObject readJson(String key) {
        try {
            String json = MessageDataCache.getInstance().get(key);
            // Never returns null: a missing, empty or unparsable cache entry gives an empty
            // object.
            return json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
