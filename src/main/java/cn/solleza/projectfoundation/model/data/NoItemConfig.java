package cn.solleza.projectfoundation.model.data;

/**
 * What an empty list shows: a text and, optionally, a link that tapping the text opens.
 */
public class NoItemConfig {
    private String text;
    /**
     * Null when the text opens nothing; the getter gives no default.
     */
    private String link;

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
