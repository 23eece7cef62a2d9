package cn.solleza.projectfoundation.model;

/**
 * One pushed news message; content is the JSON of a NewsItem, status "viewed" once read.
 */
public class NewsRecord {
    private long id;
    private String content;
    private String status;

    public long getId() {
        return id;
    }

    /**
     * This is the JSON text of a NewsItem; parse it to show the item.
     */
    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }
}
