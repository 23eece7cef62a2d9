package cn.solleza.projectfoundation.model.item;

/**
 * One topic (a user's post) in a feed (friend updates, a user's homepage): author, content,
 * time, the linked article and its praise and comment counts; praiseStatus 1 = praised by me.
 */
public class Topic {
    private long topicId;
    private String uid;
    private String nick;
    private String avatar;
    private String content;
    private long time;
    /**
     * 1 means praised by me, and it reads 0 when absent. It has a setter, like praiseNum, so a
     * praise can update the item in place.
     */
    private int praiseStatus;
    private int praiseNum;
    private int commentNum;
    private LinkedArticle linkedArticle;

    public long getTopicId() {
        return topicId;
    }

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        // Never null; absent content reads as "".
        return content == null ? "" : content;
    }

    public long getTime() {
        return time;
    }

    public int getPraiseStatus() {
        return praiseStatus;
    }

    public void setPraiseStatus(int praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    /** Never null: a topic without an article gets an empty one. */
    public LinkedArticle getLinkedArticle() {
        // Each call returns a new empty instance, so changes made to it are not kept. Test its
        // title or link for null to tell that there is no article.
        return linkedArticle == null ? new LinkedArticle() : linkedArticle;
    }
}
