package cn.solleza.projectfoundation.model.item;

/**
 * An assistant message (trade, huanbei, finance): icon, title, supplement, content and link.
 */
public class AssistantMessage {
    /**
     * Every field may be null and is returned unchanged, with no default.
     */
    private String icon;
    private String title;
    private String supplement;
    private String content;
    private String link;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSupplement() {
        return supplement;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
