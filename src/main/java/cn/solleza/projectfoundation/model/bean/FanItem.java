package cn.solleza.projectfoundation.model.bean;

/**
 * A user who follows someone.
 */
public class FanItem {
    private String uid;
    private String nickName;
    private String avatar;
    private String signature;
    private int followStatus;

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public int getFollowStatus() {
        return followStatus;
    }
}
