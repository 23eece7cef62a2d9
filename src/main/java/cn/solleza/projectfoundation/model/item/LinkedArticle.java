package cn.solleza.projectfoundation.model.item;

/**
 * The article a topic links to: its title and link.
 */
public class LinkedArticle {
    /**
     * Both fields stay null in the empty instance Topic hands out when a topic has no article.
     */
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
