package cn.solleza.projectfoundation.model;

/**
 * One message of a category; content is JSON whose form depends on type (comment, trade/huanbei/finance, system).
 */
public class MessageInfo {
    private long id;
    private String type;
    private String content;
    private String status;
    private long time;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * This is JSON text whose form follows type; nothing here parses it.
     */
    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status is the only field the app can change after loading.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }
}
