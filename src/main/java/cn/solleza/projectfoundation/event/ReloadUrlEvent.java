package cn.solleza.projectfoundation.event;

/** The web container is to load another relative url. */
public class ReloadUrlEvent {
    public String url;

    /**
     * The relative url is stored without any check, null included.
     */
    public ReloadUrlEvent(String url) {
        this.url = url;
    }
}
