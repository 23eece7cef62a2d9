package cn.solleza.projectfoundation.model.dyna;

/**
 * One user who praised a topic, as the praise tab lists them.
 */
public class PraiseItem {
    private String uid;
    private String nickName;
    private String avatarUrl;
    /**
     * A long, so it reads 0 when absent. Its unit is not fixed here.
     */
    private long time;

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getTime() {
        return time;
    }
}
