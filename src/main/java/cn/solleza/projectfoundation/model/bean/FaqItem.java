package cn.solleza.projectfoundation.model.bean;

/**
 * One question of a FAQ set: its title and the page (link) that answers it.
 */
public class FaqItem {
    private String title;
    /**
     * May be null; the getter gives it back as is, with no default.
     */
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
