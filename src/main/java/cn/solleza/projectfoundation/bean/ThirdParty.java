package cn.solleza.projectfoundation.bean;

/** A third-party account (WeChat, QQ, Weibo) bound to the user. */
public class ThirdParty {
    private String from;

    public String getFrom() {
        return from;
    }
}
