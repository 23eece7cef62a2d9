package cn.solleza.projectfoundation.data.model;

/** A yield period the fund list can be sorted by; defaultFlag 1 = chosen when the link names none. */
public class FundPeriod {
    private String name;
    private String period;
    /**
     * This is a primitive int, so it is 0 unless set, and 0 reads as not the default.
     */
    private int defaultFlag;

    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }
}
