package cn.solleza.projectfoundation.model.entity;

/**
 * One comment on a topic: its author, text, time and praises; praised 1 = praised by me. A reply's
 * content ends with "//@nick`dmlife://user?uid=...`" naming the user it answers.
 */
public class TopicComment {
    /**
     * A long, so it reads 0 when absent.
     */
    private long id;
    private String uid;
    private String nickName;
    private String avatarUrl;
    private String content;
    private long createTime;
    /**
     * 1 means praised by me, and it reads 0 when absent. It has a setter, like praiseCount, so the
     * item can be updated in place.
     */
    private int praised;
    private int praiseCount;

    public long getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        // Never null, so callers can search it for the //@nick reply suffix without a null check.
        // Absent content reads as "".
        return content == null ? "" : content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }
}
