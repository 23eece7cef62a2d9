package com.beldevel.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldevel.MobileApplication;

/**
 * The credit account's session, kept in preferences and read again by {@link #refresh()}: the
 * credit session token, the credit register id, the account's name and audit mobile, and the
 * shared account (id, access token, mobile) it was opened for.
 */
public class UserSession {
    private static final UserSession instance = new UserSession();
    /**
     * clear() blanks exactly these keys; a new field must be listed here too, or it outlives
     * clear().
     */
    private static final String[] KEYS = {"token", "registerId", "name", "auditMobile", "accountId", "accessToken", "mobile"};
    private String token = "";
    private String registerId = "";
    private String name = "";
    private String auditMobile = "";
    private String accountId = "";
    private String accessToken = "";
    private String mobile = "";

    public static UserSession getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MobileApplication.getContext().getSharedPreferences("hb_session", Context.MODE_PRIVATE);
    }

    /**
     * Null is stored and kept as "", so the setters never leave a field null; commit() writes
     * before it returns.
     */
    private String save(String key, String value) {
        String v = value == null ? "" : value;
        prefs().edit().putString(key, v).commit();
        return v;
    }

    /**
     * Overwrites the in-memory values with the stored ones; a key that was never written reads as
     * "".
     */
    public void refresh() {
        token = prefs().getString("token", "");
        registerId = prefs().getString("registerId", "");
        name = prefs().getString("name", "");
        auditMobile = prefs().getString("auditMobile", "");
        accountId = prefs().getString("accountId", "");
        accessToken = prefs().getString("accessToken", "");
        mobile = prefs().getString("mobile", "");
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = save("token", token);
    }

    /** The credit account's id on the loan server (its uid there). */
    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = save("registerId", registerId);
    }

    /** The name the loan server knows the credit account by (its login mobile). */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = save("name", name);
    }

    public String getAuditMobile() {
        return auditMobile;
    }

    public void setAuditMobile(String auditMobile) {
        this.auditMobile = save("auditMobile", auditMobile);
    }

    /** The shared account this session was copied from. */
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = save("accountId", accountId);
    }

    /** The shared account's access token, as copied with its account id; empty when logged out. */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = save("accessToken", accessToken);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = save("mobile", mobile);
    }

    /**
     * The shared login's token, which the credit login trades for a credit session; it belongs to
     * the shared account, so {@link #clear()} leaves it.
     */
    public String getLoginToken() {
        return cn.solleza.projectfoundation.manager.UserSession.getInstance().getUserToken();
    }

    /** Forgets the credit session. */
    public void clear() {
        for (String key : KEYS) {
            save(key, "");
        }
        // save() here does not touch the fields, so refresh() is what blanks them in memory.
        refresh();
    }
}
