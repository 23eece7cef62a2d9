package cn.solleza.projectfoundation.model.bean;

/**
 * A user in a follows or fans list.
 */
public class FanItem {
    /**
     * Every field may be null: nothing in this class assigns them, and the getters return them
     * unchanged.
     */
    private String uid;
    private String nickName;
    private String avatar;
    private String signature;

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
}
