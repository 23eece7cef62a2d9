package cn.solleza.projectfoundation.model;

/**
 * One banner of a home screen: its picture, the link it opens and its title.
 */
public class BannerItem {
    private String imageUrl;
    private String linkUrl;
    private String title;

    public BannerItem() {
    }

    /**
     * The values are kept as given; none of them is checked.
     */
    public BannerItem(String imageUrl, String linkUrl, String title) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }
}
