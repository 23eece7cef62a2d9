package cn.solleza.projectfoundation.model;

/**
 * One favourite of the user: the item it points at, with its title, summary, picture, link and time.
 */
public class FavoriteItem {
    /**
     * There are no setters. Fields that nothing fills stay null, or 0 for the numbers.
     */
    private String itemId;
    private int itemType;
    private String title;
    private String summary;
    private String image;
    private String link;
    private long time;

    public String getItemId() {
        return itemId;
    }

    public int getItemType() {
        return itemType;
    }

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
}
