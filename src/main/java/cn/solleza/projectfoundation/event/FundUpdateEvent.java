package cn.solleza.projectfoundation.event;

/** A fund's status changed (e.g. it was added to the favourites). */
public class FundUpdateEvent {
    public String fundCode;
    public String status;

    /**
     * Both values are stored exactly as given, nulls included.
     */
    public FundUpdateEvent(String fundCode, String status) {
        this.fundCode = fundCode;
        this.status = status;
    }
}
