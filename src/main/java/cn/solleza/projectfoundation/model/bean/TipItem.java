package cn.solleza.projectfoundation.model.bean;

import java.io.Serializable;

/** A titled tip shown on the finance tip mask. */
public class TipItem implements Serializable {
    private String title;
    private String content;

    /**
     * Leaves both fields null. It lets reflection-based mappers build the object before filling
     * it.
     */
    public TipItem() {
    }

    public TipItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
