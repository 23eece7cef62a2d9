package cn.solleza.projectfoundation.data.model;

import java.io.Serializable;

/** What a shared activity shows and where its share request goes. */
public class ShareInfo implements Serializable {
    /**
     * There is no serialVersionUID, so field changes break copies serialized before them.
     */
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    /**
     * This, not url, is where the share request goes. Url and imageUrl belong to what is shown.
     */
    private String requestPath;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRequestPath() {
        return requestPath;
    }
}
