package cn.solleza.projectfoundation.bean;

import java.util.List;

/** The logged-in user as the server sends it. */
public class UserInfo {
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

    public List<ThirdParty> getThirdParties() {
        return thirdParties;
    }
}
