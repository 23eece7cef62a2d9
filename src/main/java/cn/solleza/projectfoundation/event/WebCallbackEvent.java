package cn.solleza.projectfoundation.event;

/** A web page closed with a result (json) for the page that opened it under callbackKey. */
public class WebCallbackEvent {
    public String callbackKey;
    public String json;

    /**
     * The json stays as text; nothing here parses it.
     */
    public WebCallbackEvent(String callbackKey, String json) {
        this.callbackKey = callbackKey;
        this.json = json;
    }
}
