package cn.solleza.projectfoundation.bean;

/** A third-party account (WeChat, QQ, Weibo) bound to the user. */
public class ThirdParty {
    private String from;

    public String getFrom() {
        return from;
    }

    /** the platform's id of the account, and its nickname there */
    private String openId;
    /**
     * No setters, so fields keep what the server sent.
     */
    private String nickName;

    public String getOpenId() {
        return openId;
    }

    public String getNickName() {
        return nickName;
    }
}
