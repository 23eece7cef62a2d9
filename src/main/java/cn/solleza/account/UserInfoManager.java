/*
 * Keeps the signed-in user's profile in shared preferences behind a lazily created singleton. init
 * must supply a Context before any read or write, because every accessor passes the stored context
 * to SharedPrefs. Profile fields are kept as separate string keys. Third-party bindings are kept
 * as one JSON array under "thirdParties", which saveUserInfo and unBindParty write and
 * getThirdParties reads back.
 */
package cn.solleza.account;

import android.content.Context;

import cn.solleza.projectfoundation.bean.ThirdParty;
import cn.solleza.projectfoundation.bean.UserInfo;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import cn.solleza.foundation.prefs.SharedPrefs;

public class UserInfoManager {
    private static UserInfoManager sInstance = null;
    /**
     * Null until init is called; every SharedPrefs call below depends on it.
     */
    private Context context;

    private UserInfoManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The new instance holds
     * no Context until init runs.
     */
    public synchronized static UserInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoManager();
        }
        return sInstance;
    }

    public String getUserId() {
        // Returns "" when no user has been saved, which callers treat as signed out.
        return SharedPrefs.getPref(context, "userId", "");
    }

    public List<ThirdParty> getThirdParties() {
        String thirdParties = SharedPrefs.getPref(context, "thirdParties", "");
        List<ThirdParty> result = null;
        // With nothing stored, the method returns null rather than an empty list.
        if (!StringUtils.isEmpty(thirdParties)) {
            Gson gson = new Gson();
            Type type = new LoadThirdPartiesType(this).getType();
            result = gson.fromJson(thirdParties, type);
        }
        return result;
    }

    /**
     * Must run before any other instance method. The context stays in the singleton for as long as
     * the singleton exists.
     */
    public void init(Context context) {
        this.context = context;
    }

    public void saveAvatar(String avatar) {
        SharedPrefs.putPref(context, "avatar", avatar);
    }

    public void saveNickName(String nickName) {
        SharedPrefs.putPref(context, "nickName", nickName);
    }

    public void saveSignature(String signature) {
        SharedPrefs.putPref(context, "signature", signature);
    }

    /**
     * Overwrites each profile key with the value from userInfo, then replaces the whole
     * third-party list.
     */
    public void saveUserInfo(UserInfo userInfo) {
        SharedPrefs.putPref(context, "avatar", userInfo.getAvatar());
        SharedPrefs.putPref(context, "mobile", userInfo.getMobile());
        SharedPrefs.putPref(context, "nickName", userInfo.getNickname());
        SharedPrefs.putPref(context, "signature", userInfo.getSignature());
        SharedPrefs.putPref(context, "userId", userInfo.getUid());
        SharedPrefs.putPref(context, "userToken", userInfo.getUserToken());
        SharedPrefs.putPref(context, "sessionId", userInfo.getSessionId());

        // The list is stored as JSON so that the whole list fits under a single preference key.
        Gson gson = new Gson();
        Type type = new SaveThirdPartiesType(this).getType();
        String thirdParties = gson.toJson(userInfo.getThirdParties(), type);
        SharedPrefs.putPref(context, "thirdParties", thirdParties);
    }

    public void unBindParty(String partyName) {
        List<ThirdParty> thirdParties = getThirdParties();
        List<ThirdParty> newThirdParties = new ArrayList<>();
        // Keeps every non-null binding whose getFrom differs from partyName, then overwrites the
        // stored JSON. For example, stored bindings from "a", "b" and "a", with partyName "a",
        // leave only "b".
        for (ThirdParty thirdParty : thirdParties) {
            if (thirdParty != null && !partyName.equals(thirdParty.getFrom())) {
                newThirdParties.add(thirdParty);
            }
        }

        Gson gson = new Gson();
        Type type = new RemoveThirdPartyType(this).getType();
        String jsonThirdParties = gson.toJson(newThirdParties, type);
        SharedPrefs.putPref(context, "thirdParties", jsonThirdParties);
    }
}
