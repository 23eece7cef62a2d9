package cn.solleza.projectfoundation.manager;

import cn.solleza.account.UserInfoManager;
import cn.solleza.foundation.prefs.SharedPrefs;
import cn.solleza.projectfoundation.bean.ThirdParty;
import cn.solleza.projectfoundation.bean.UserInfo;

import com.beldevel.MobileApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The account that the shared login holds, in the preferences where UserInfoManager keeps the
 * user.
 */
public class UserSession {
    private static final UserSession instance = new UserSession();
    /**
     * These are the keys that clear blanks. The gesture password, its lock, the tip flag and
     * financeHomeJson are not in the list, so they survive clear and logout.
     */
    private static final String[] KEYS = {"accountId", "accessToken", "mobile", "userId", "userToken", "sessionId",
            "nickName", "avatar", "signature", "thirdParties", "trustToken"};

    public static UserSession getInstance() {
        return instance;
    }

    private String get(String key) {
        // A missing key reads as "", never as null.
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

    /** The profile that UserInfoManager stored for the logged-in user. */
    public String getNickName() {
        return get("nickName");
    }

    public String getSignature() {
        return get("signature");
    }

    public String getAvatar() {
        return get("avatar");
    }

    public void clear() {
        for (String key : KEYS) {
            SharedPrefs.putPref(MobileApplication.getContext(), key, "");
        }
    }

    public String getSessionId() {
        return get("sessionId");
    }

    /** The loan (Huanbei) account's user id, when the user has one. */
    public String getHbUid() {
        // The other UserSession, named by its full name, is refreshed before every read.
        com.beldevel.data.UserSession.getInstance().refresh();
        return com.beldevel.data.UserSession.getInstance().getRegisterId();
    }

    /** The finance home's last answer, shown while the home loads again. */
    public String getHomeJson() {
        return get("financeHomeJson");
    }

    public void setHomeJson(String json) {
        SharedPrefs.putPref(MobileApplication.getContext(), "financeHomeJson", json);
    }

    private void put(String key, String value) {
        // A null value is stored as "", which keeps every getter non-null.
        SharedPrefs.putPref(MobileApplication.getContext(), key, value == null ? "" : value);
    }

    /**
     * Keeps the account a login, register or bind answered: the profile as UserInfoManager stores
     * it, the user id also as the account id and the user token also as the access token (the loan
     * tab counts the user as logged in while the access token is set), and the gesture-login
     * trust token.
     */
    public void saveAccount(UserInfo account) {
        // init runs on every save, before UserInfoManager is used.
        UserInfoManager.getInstance().init(MobileApplication.getContext());
        UserInfoManager.getInstance().saveUserInfo(account);
        // The account id copies the user id, and the access token copies the user token.
        put("accountId", account.getUid());
        put("accessToken", account.getUserToken());
        put("trustToken", account.getTrustToken());
    }

    /** Logged in means an account with an access token is kept; false forgets the account. */
    public void setLoggedIn(boolean loggedIn) {
        // Passing true does nothing. Only saveAccount, by storing an access token, makes the user
        // count as logged in.
        if (!loggedIn) {
            clear();
        }
    }

    public void setAvatar(String avatar) {
        put("avatar", avatar);
    }

    /** The third-party accounts bound to the user (empty if none). */
    public List<ThirdParty> getBindAccounts() {
        UserInfoManager.getInstance().init(MobileApplication.getContext());
        List<ThirdParty> accounts =
                UserInfoManager.getInstance().getThirdParties();
        return accounts == null ? new ArrayList<ThirdParty>() : accounts;
    }

    /** The token the server gave at the last login for logging in again with the gesture. */
    public String getTrustToken() {
        return get("trustToken");
    }

    /** The gesture password as a JSON array of cell indices ("[0,1,2,5,8]"); empty when off. */
    public String getGesturePassword() {
        return get("gesturePassword");
    }

    /** Sets (or with "" turns off) the gesture password; a new one also unlocks it. */
    public void setGesturePassword(String gesturePassword) {
        put("gesturePassword", gesturePassword);
        // Any value, including "" to turn the password off, also clears the lock.
        setGestureLocked(false);
    }

    /** Locked after too many wrong gestures, until the password login sets it again or turns it off. */
    public boolean isGestureLocked() {
        return "true".equals(get("gestureLocked"));
    }

    public void setGestureLocked(boolean locked) {
        put("gestureLocked", String.valueOf(locked));
    }

    /** Whether the user was already offered to set a gesture password after logging in. */
    public boolean isGestureTipShown() {
        return "true".equals(get("gestureTipShown"));
    }

    public void setGestureTipShown(boolean shown) {
        put("gestureTipShown", String.valueOf(shown));
    }
}
