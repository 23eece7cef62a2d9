package cn.solleza.projectfoundation.model.message;

/**
 * A category of the message centre: its title, the latest message, unread count and link.
 */
public class MessageRecord {
    private String category;
    private String title;
    private String icon;
    private String summary;
    /**
     * A long, so it reads 0 when absent; its unit is not fixed here.
     */
    private long time;
    /**
     * Reads 0 when absent, the same as having no unread messages.
     */
    private int unreadCount;
    private String link;

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getSummary() {
        return summary;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getLink() {
        return link;
    }
}
