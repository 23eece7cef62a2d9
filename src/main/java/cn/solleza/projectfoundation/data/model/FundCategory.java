package cn.solleza.projectfoundation.data.model;

/** A fund category tab of the fund list; defaultFlag 1 = chosen when the link names none. */
public class FundCategory {
    private String name;
    private String type;
    /**
     * This is a primitive int, so it is 0 unless set, and 0 reads as not the default.
     */
    private int defaultFlag;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }
}
