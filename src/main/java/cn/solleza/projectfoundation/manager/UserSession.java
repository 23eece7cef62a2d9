package cn.solleza.projectfoundation.manager;

import cn.solleza.foundation.prefs.SharedPrefs;

import com.beldevel.MobileApplication;

/**
 * The account that the shared login holds, in the preferences where UserInfoManager keeps the
 * user.
 */
public class UserSession {
    private static final UserSession instance = new UserSession();
    private static final String[] KEYS = {"accountId", "accessToken", "mobile", "userId", "userToken", "sessionId"};

    public static UserSession getInstance() {
        return instance;
    }

    private String get(String key) {
        return SharedPrefs.getPref(MobileApplication.getContext(), key, "");
    }

    public String getAccountId() {
        return get("accountId");
    }

    public String getAccessToken() {
        return get("accessToken");
    }

    /** The shared account's user id. */
    public String getUid() {
        return get("userId");
    }

    /** The token the shared login handed out. */
    public String getUserToken() {
        return get("userToken");
    }

    public String getMobile() {
        return get("mobile");
    }

    public void clear() {
        for (String key : KEYS) {
            SharedPrefs.putPref(MobileApplication.getContext(), key, "");
        }
    }
}
