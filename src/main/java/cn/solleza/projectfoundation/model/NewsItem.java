package cn.solleza.projectfoundation.model;

/**
 * A pushed news item: title, summary, picture, link and time; viewed is set by the app.
 */
public class NewsItem {
    private String title;
    private String summary;
    private String image;
    private String link;
    private long time;
    private boolean viewed;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public long getTime() {
        return time;
    }

    public boolean isViewed() {
        return viewed;
    }

    /**
     * Only this setter changes the flag; a new item starts as false.
     */
    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
