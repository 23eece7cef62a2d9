package cn.solleza.projectfoundation.event;

/**
 * Closes the screens of a flow whose code matches: screens compare {@code status}, {@code type}
 * or {@code action} with "1"; {@code result} carries the flow's outcome for the web page.
 */
public class CloseEvent2 {
    public String status;
    public String type;
    public String action;
    public String result;

    /**
     * All four fields stay null here, so no screen's check against "1" matches until a field is
     * set.
     */
    public CloseEvent2() {
    }

    /** An event whose status, type and action are all the given code. */
    public CloseEvent2(String code) {
        this.status = code;
        this.type = code;
        this.action = code;
    }
}
