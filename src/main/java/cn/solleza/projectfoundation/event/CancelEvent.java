package cn.solleza.projectfoundation.event;

/** The user gave up a flow; screens with status or type "1" close. */
public class CancelEvent {
    public String status;
    public String type;

    public CancelEvent() {
    }

    /**
     * Status and type both get the same code, so a check on either one matches.
     */
    public CancelEvent(String code) {
        this.status = code;
        this.type = code;
    }
}
