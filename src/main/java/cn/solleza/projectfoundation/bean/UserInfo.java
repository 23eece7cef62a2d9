package cn.solleza.projectfoundation.bean;

import java.util.List;

/** The logged-in user as the server sends it. */
public class UserInfo {
    /**
     * No setters: every field keeps what the server's answer set.
     */
    private String avatar;
    private String mobile;
    private String nickname;
    private String signature;
    private String uid;
    private String userToken;
    private String sessionId;
    private List<ThirdParty> thirdParties;

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public String getUid() {
        return uid;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the held list itself, so changes made to it show here.
     */
    public List<ThirdParty> getThirdParties() {
        return thirdParties;
    }

    /** the card holder's ID number and name, as the debit-card answers carry them */
    private String idCardNo;
    /**
     * Filled only by answers that carry it; otherwise it stays null.
     */
    private String userName;

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getUserName() {
        return userName;
    }

    /** the token for logging in again with the gesture password, given at login */
    private String trustToken;

    public String getTrustToken() {
        return trustToken;
    }
}
