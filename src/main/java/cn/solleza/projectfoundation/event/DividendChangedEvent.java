package cn.solleza.projectfoundation.event;

/**
 * The user picked how a fund's dividends are paid ("0" reinvest, "1" cash). A {@code type} of "1"
 * says the change is already saved; otherwise the holding screen saves it.
 */
public class DividendChangedEvent {
    /**
     * The constructor does not set this; null counts as not yet saved.
     */
    public String type;
    public String dividend;

    public DividendChangedEvent(String dividend) {
        this.dividend = dividend;
    }
}
