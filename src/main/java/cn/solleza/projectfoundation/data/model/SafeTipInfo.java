package cn.solleza.projectfoundation.data.model;

/** The safety notes under the card list: fundAccountWarn 1 shows the fund-account warning. */
public class SafeTipInfo {
    /**
     * Any value but 1, including the default 0, hides the warning.
     */
    private int fundAccountWarn;
    private String safeDesc;

    public int getFundAccountWarn() {
        return fundAccountWarn;
    }

    public String getSafeDesc() {
        return safeDesc;
    }
}
