package cn.solleza.projectfoundation.model.home;

/**
 * The header of a user's homepage: who it is, the follow and fan counts, whether new fans came
 * (hasNewFans) and the viewer's follow state (0 none, 1/2 following, 3 mutual).
 */
public class UserHomeInfo {
    private String uid;
    private String nickName;
    private String avatar;
    private String signature;
    private String headerImage;
    private int followCount;
    private int fanCount;
    /**
     * 0 none, 1 or 2 following, 3 mutual; any of 1 to 3 means the viewer follows. It has a setter,
     * like fanCount, so the header can change in place.
     */
    private int followStatus;
    /**
     * Reads false when absent.
     */
    private boolean hasNewFans;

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

    public String getHeaderImage() {
        return headerImage;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public boolean isHasNewFans() {
        return hasNewFans;
    }
}
